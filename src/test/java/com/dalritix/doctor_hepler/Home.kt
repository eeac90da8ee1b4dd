package com.dalritix.doctor_hepler

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.login.forgetEarlierScreens
import com.dalritix.doctor_hepler.ui.MainActivity
import com.dalritix.doctor_hepler.ui.fragment.HomeFragment
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.model.CustomNotification
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.BasicMessageChannel
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.simple.eventbus.EventBus
import unnamed.NativeInterface

/**
 * The home screen as MainActivity shows it (its signing check keeps MainActivity itself out of
 * tests): HomeFragment in a plain host, and the taps a user makes from there.
 */
object Home {
    /** Signs the doctor in behind the start (null: the one signed in stays) and opens the home screen on its workstation tab. */
    fun open(phone: String? = "13800000001"): FragmentActivity {
        forgetEarlierScreens()
        if (phone != null) SignedIn.doctor(phone)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        AppHost.run(1000)
        return host
    }

    /** Opens the home screen and taps one of its tabs (R.id.tabWork, tabMsg, tabNews, tabMine). */
    fun tab(tabId: Int, phone: String = "13800000001"): FragmentActivity =
        open(phone).also { AppHost.click(it, tabId); AppHost.run(500) }

    /**
     * Taps the shown text on the topmost dialog that holds it, else on the screen: the list row
     * that holds it, else the nearest view that reacts to a tap.
     */
    fun tap(activity: Activity, text: String) {
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val roots = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }.reversed() + activity.window.decorView
        val found = roots.firstNotNullOfOrNull { find(it) } ?: throw AssertionError("'$text' is not shown")
        var v = found
        while (v.parent !is RecyclerView && v.parent is View) v = v.parent as View
        if (v.parent !is RecyclerView) {
            v = found
            while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        }
        v.tap()
        AppHost.run(300)
    }

    /** Starts the screen the last tap opened (fails when none was opened). */
    fun next(millis: Long = 5000): Activity {
        val intent: Intent = AppHost.nextStarted(millis) ?: throw AssertionError("no screen was opened")
        return AppHost.start(intent).also { AppHost.run(1000) }
    }

    /** The Flutter page's Dart code calls a native method (Pigeon) with these arguments; the reply. */
    fun dart(page: FlutterFragmentActivity, method: String, vararg args: Any?): Any? {
        var reply: Any? = null
        BasicMessageChannel(page.flutterEngine!!.dartExecutor, "dev.flutter.pigeon.NativeInterface.$method", NativeInterface.codec)
            .send(if (args.isEmpty()) null else args.toList()) { reply = it }
        AppHost.run(1000)
        return reply
    }

    private var pushTarget: MainActivity? = null

    /**
     * MainActivity as pushes reach it, without its onCreate (whose signing check stays in force):
     * on the event bus and observing the IM's custom notifications, as onCreate sets it up. An
     * earlier one stops observing.
     */
    fun pushTarget(): MainActivity {
        pushTarget?.observeNotification(false)
        return Robolectric.buildActivity(MainActivity::class.java).get()
            .also { pushTarget = it; EventBus.getDefault().register(it); it.observeNotification(true) }
    }

    /** The IM delivers a custom notification (a push) with this JSON content. */
    fun push(content: String) {
        NIMClient.injectCustomNotification(CustomNotification().apply { this.content = content })
        AppHost.run(600)
    }
}
