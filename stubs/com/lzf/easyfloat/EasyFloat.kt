// Stand-in for EasyFloat 2.x (com.lzf.easyfloat), written from the app's callers.
package com.lzf.easyfloat

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.permission.PermissionUtils
import kotlin.math.abs

/**
 * Floating windows over every app (a system overlay), kept by tag: shown at a gravity plus offsets,
 * dragged by touch and snapped to the nearer side on release.
 */
class EasyFloat {
    companion object {
        private const val DEFAULT_TAG = "default"
        private val floats = mutableMapOf<String, Builder>()

        @JvmStatic
        fun with(context: Context) = Builder(context.applicationContext ?: context)

        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String? = null) {
            floats.remove(tag ?: DEFAULT_TAG)?.remove()
        }
    }

    class Builder(private val context: Context) {
        private var tag: String? = null
        private var immersion = false
        private var gravity = Gravity.START or Gravity.TOP
        private var offsetX = 0
        private var offsetY = 0
        private var layoutId = 0
        private var invokeView: OnInvokeView? = null
        private var callbacks: FloatCallbacks.Builder? = null
        private var window: FloatLayout? = null
        private val wm get() = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        fun setTag(tag: String?) = apply { this.tag = tag }
        /**
         * The pattern is ignored, so every float here is a system overlay over all apps, whereas
         * in the library the pattern decides whether it shows only in the current activity, in the
         * foreground, in the background or always.
         */
        fun setShowPattern(pattern: ShowPattern) = this
        /**
         * The pattern is ignored: on release a window here always slides to the nearer left or
         * right edge, while in the library the side pattern chooses whether and to which edges it
         * snaps.
         */
        fun setSidePattern(pattern: SidePattern) = this
        fun setImmersionStatusBar(immersion: Boolean) = apply { this.immersion = immersion }

        @JvmOverloads
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        @JvmOverloads
        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply {
            callbacks = FloatCallbacks.Builder().apply(builder)
        }

        fun show() {
            val key = tag ?: DEFAULT_TAG
            // Without overlay permission this opens the system settings and reports failure at
            // once, so show() must be called again after the user grants it, whereas the library
            // asks for permission itself and creates the float once it is granted.
            if (!PermissionUtils.checkPermission(context)) {
                try {
                    context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (ignored: Exception) {
                }
                callbacks?.createResult?.invoke(false, "No overlay permission", null)
                return
            }
            if (floats.containsKey(key)) {
                callbacks?.createResult?.invoke(false, "A float with tag $key is showing", null)
                return
            }
            val layout = FloatLayout(context)
            val view = LayoutInflater.from(context).inflate(layoutId, layout, true)
            invokeView?.invoke(view)
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or if (immersion) WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS else 0,
                PixelFormat.TRANSLUCENT
            ).apply { gravity = Gravity.START or Gravity.TOP }
            layout.params = params
            try {
                wm.addView(layout, params)
            } catch (e: Exception) {
                callbacks?.createResult?.invoke(false, e.toString(), null)
                return
            }
            window = layout
            floats[key] = this
            layout.post {
                val screen = Rect(0, 0, context.resources.displayMetrics.widthPixels, context.resources.displayMetrics.heightPixels)
                val out = Rect()
                Gravity.apply(Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR), layout.width, layout.height, screen, 0, 0, out)
                params.x = out.left + offsetX
                params.y = out.top + offsetY
                layout.update()
            }
            callbacks?.createResult?.invoke(true, null, view)
        }

        internal fun remove() {
            window?.let {
                try {
                    wm.removeView(it)
                } catch (ignored: Exception) {
                }
            }
            window = null
            callbacks?.dismiss?.invoke()
        }

        /** Passes taps on to the layout; a move past the touch slop drags the window instead. */
        private inner class FloatLayout(context: Context) : FrameLayout(context) {
            lateinit var params: WindowManager.LayoutParams
            private val slop = ViewConfiguration.get(context).scaledTouchSlop
            private var downX = 0f
            private var downY = 0f
            private var lastX = 0f
            private var lastY = 0f

            fun update() {
                if (isAttachedToWindow) wm.updateViewLayout(this, params)
            }

            override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
                if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                    downX = ev.rawX; downY = ev.rawY; lastX = ev.rawX; lastY = ev.rawY
                }
                return ev.actionMasked == MotionEvent.ACTION_MOVE && (abs(ev.rawX - downX) > slop || abs(ev.rawY - downY) > slop)
            }

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouchEvent(ev: MotionEvent): Boolean {
                when (ev.actionMasked) {
                    MotionEvent.ACTION_MOVE -> {
                        params.x += (ev.rawX - lastX).toInt()
                        params.y += (ev.rawY - lastY).toInt()
                        update()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        val screenWidth = resources.displayMetrics.widthPixels
                        val target = if (params.x + width / 2 < screenWidth / 2) 0 else screenWidth - width
                        ValueAnimator.ofInt(params.x, target).apply {
                            addUpdateListener { params.x = it.animatedValue as Int; update() }
                        }.start()
                    }
                }
                lastX = ev.rawX
                lastY = ev.rawY
                callbacks?.drag?.invoke(this, ev)
                return true
            }
        }
    }
}
