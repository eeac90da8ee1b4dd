package com.dalritix.doctor_hepler

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import backend.BackendServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Plays the Android host for tests and the start runner: starts the backend stand-in before the
 * application exists, launches activities from intents, runs the main looper, and reads what a
 * screen shows.
 */
object AppHost {
    lateinit var server: BackendServer

    /** Work the app runs on RxJava's I/O scheduler (each HTTP call, till its answer is handed to the main looper) not yet done. */
    private val background = AtomicInteger()

    init {
        val threads = Executors.newCachedThreadPool { Thread(it, "app-io").apply { isDaemon = true } }
        val io = Schedulers.from { task -> background.incrementAndGet(); threads.execute { try { task.run() } finally { background.decrementAndGet() } } }
        RxJavaPlugins.setIoSchedulerHandler { io }
    }

    /**
     * Starts the backend once for this JVM, with a seed file from src/test/resources, on the port
     * of the "api.host" setting (the build sets it) that points the app at it.
     */
    fun startBackend(seed: String) {
        if (!::server.isInitialized) {
            server = BackendServer.start(File("src/test/resources/$seed"), URI(System.getProperty("api.host")).port)
        }
    }

    fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Runs the main looper's clock forward by the given time in 50 ms steps, pausing briefly at
     * each so that background work (HTTP) can post back. Before each step it waits for the I/O
     * work already started (up to 5 s in all), so that the answers the screens asked for land in
     * that step however slow or busy the machine is.
     */
    fun run(millis: Long = 0) {
        val until = System.currentTimeMillis() + 5000
        repeat((millis / 50).toInt() + 1) {
            while (background.get() > 0 && System.currentTimeMillis() < until) Thread.sleep(2)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Runs the looper in 100 ms steps until the check holds (or the given steps run out). */
    fun runUntil(steps: Int = 50, check: () -> Boolean) {
        var step = 0
        while (!check() && step++ < steps) run(100)
    }

    /** Runs the looper until the app starts another activity (or the time runs out). */
    fun nextStarted(millis: Long = 5000): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        repeat((millis / 100).toInt()) {
            app.nextStartedActivity?.let { return it }
            run(100)
        }
        return app.nextStartedActivity
    }

    /** The visible texts of the activity and of the dialogs shown over it. */
    fun texts(activity: Activity): List<String> {
        val roots = listOf(activity.window.decorView) +
            ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }
        return roots.flatMap { texts(it) }
    }

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).tap()
        run(100)
    }

    /**
     * Fails unless a user could see the view to tap it: after a layout pass of its window at a
     * phone's size (1080 x 1920 px) it is shown, has a size, and shows a word or a picture (its own
     * or a child's); an input field shows its box. Some of it lies inside its window and scrolled
     * parents, and no other view with a word or picture of its own is drawn over the middle of that part.
     */
    fun seen(view: View) {
        layOut(view)
        if (!shows(view)) {
            throw AssertionError("'${name(view)}' can't be seen: ${view.width}x${view.height} px, shown ${view.isShown}, no word or picture in it")
        }
        val part = visiblePart(view) ?: throw AssertionError("'${name(view)}' can't be seen: it lies outside its window or its scrolled parent")
        val x = part.centerX()
        val y = part.centerY()
        above(view.rootView, view, booleanArrayOf(false)).firstOrNull { other -> visiblePart(other)?.contains(x, y) == true }?.let { throw AssertionError("'${name(view)}' lies under '${name(it)}' ${texts(it)}") }
    }

    /** The part of the view inside each of its parents (as they clip and scroll it), in its window's coordinates. */
    private fun visiblePart(view: View): Rect? {
        val part = Rect(0, 0, view.width, view.height)
        var child = view
        while (true) {
            val parent = child.parent as? ViewGroup ?: return part
            part.offset(child.left - parent.scrollX, child.top - parent.scrollY)
            if (!part.intersect(0, 0, parent.width, parent.height)) return null
            child = parent
        }
    }

    private fun layOut(view: View) {
        val exactly = { px: Int -> MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY) }
        view.rootView.apply { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        settle(view.rootView)
    }

    /** Lets each view take the scroll it is animating to, as drawing a frame does (no frame is drawn here). */
    private fun settle(v: View) {
        v.computeScroll()
        if (v is ViewGroup) (0 until v.childCount).forEach { settle(v.getChildAt(it)) }
    }

    private fun name(view: View) = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)

    /** The views with a word or picture of their own drawn after [target] (outside it), in drawing order. */
    private fun above(v: View, target: View, passed: BooleanArray): List<View> = when {
        v === target -> { passed[0] = true; emptyList() }
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).map { v.getChildAt(it) }.sortedBy { it.z }.flatMap { above(it, target, passed) }
        passed[0] && v.width > 0 && v.height > 0 && ownWordOrPicture(v) -> listOf(v)
        else -> emptyList()
    }

    private fun ownWordOrPicture(v: View) = when (v) {
        is TextView -> !v.text.isNullOrBlank() || v.compoundDrawables.any { it != null }
        is ImageView -> v.drawable != null || drawn(v.background)
        else -> false
    }

    /**
     * Taps the view after [seen]; fails when the tap changes the selected, activated or checked
     * state of the view or of a view inside it, and none of their drawables or text colours changes
     * with it, so that a user sees nothing of the choice.
     */
    fun tap(view: View, press: (View) -> Boolean): Boolean {
        seen(view)
        val views = inside(view)
        val states = views.map(::state)
        val looks = views.map(::look)
        val done = press(view)
        if (view.isAttachedToWindow) layOut(view)
        val changed = views.filterIndexed { i, v -> state(v) != states[i] }
        if (changed.isNotEmpty() && views.withIndex().all { (i, v) -> look(v) == looks[i] }) {
            throw AssertionError("tapping '${name(view)}' changed the state of ${changed.map(::name)}, and nothing a user sees changed with it")
        }
        return done
    }

    private fun inside(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { inside(v.getChildAt(it)) } else emptyList()

    private fun state(v: View) = listOf(v.isSelected, v.isActivated, (v as? Checkable)?.isChecked)

    private fun look(v: View): List<Any?> {
        val drawables = listOfNotNull(v.background, v.foreground, (v as? ImageView)?.drawable, (v as? CompoundButton)?.buttonDrawable,
            (v as? Switch)?.thumbDrawable, (v as? Switch)?.trackDrawable, (v as? SwitchCompat)?.thumbDrawable, (v as? SwitchCompat)?.trackDrawable) +
            ((v as? TextView)?.compoundDrawables?.filterNotNull() ?: emptyList())
        return drawables.map { it.current }.flatMap { listOf(it, (it as? GradientDrawable)?.color?.getColorForState(it.state, 0), (it as? ColorDrawable)?.color) } +
            listOf((v as? TextView)?.currentTextColor, (v as? ImageView)?.imageTintList?.getColorForState(v.drawableState, 0))
    }

    private fun shows(v: View): Boolean = v.isShown && v.width > 0 && v.height > 0 && when (v) {
        is CompoundButton -> true
        is EditText -> true
        is TextView -> !v.text.isNullOrBlank() || !v.hint.isNullOrBlank() || v.compoundDrawables.any { it != null }
        is ImageView -> v.drawable != null || drawn(v.background)
        is ViewGroup -> (0 until v.childCount).any { shows(v.getChildAt(it)) }
        else -> v.javaClass != View::class.java || drawn(v.background)
    }

    private fun drawn(background: Drawable?) = background != null && background !is ColorDrawable

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id).text = text
    }
}

/** Taps the view as a user does: fails when AppHost.seen finds that a user can't see it, or the tap's choice doesn't show. */
fun View.tap(): Boolean = AppHost.tap(this) { it.performClick() }

/** Holds a finger on the view as a user does, after the same checks as [tap]. */
fun View.longTap(): Boolean = AppHost.tap(this) { it.performLongClick() }
