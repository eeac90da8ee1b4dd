/*
 * Manages an app-wide floating customer-service button built with FloatingX. init asks the server
 * whether the feature is enabled and installs the button only when the config JSON's "state" is
 * true. install inflates the layout, registers a touch listener and starts a main-thread handler
 * that ticks once a second; once five seconds pass after the last show or open action with no
 * touch in progress, the button plays its collapse animation. The singleton flags isClosed,
 * isTouch and mIsLeft are shared by the touch handling, the Lottie animations and the placement of
 * the close button. show, hide and unInstall then act on the installed instance through TAG.
 */
package com.dalritix.doctor_hepler.common

import android.animation.Animator
import android.content.Context
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.petterp.floatingx.FloatingX
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.assist.FxScopeType
import com.petterp.floatingx.util.FxScrollImpl
import com.dalritix.doctor.lib.DeviceUtils
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.GlobalConfigModel
import com.dalritix.doctor_hepler.ui.activity.HelperWebActivity
import com.dalritix.doctor_hepler.ui.customView.SimpleAnimatorListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import org.json.JSONObject
import kotlin.math.abs

object ServiceFloatHelper {

    /**
     * Serves both as the FloatingX instance key and as the log tag.
     */
    const val TAG = "ServiceFloatHelper"
    const val HANDLER_MSG=1

    /**
     * Screen edge the button last snapped to; it picks the left or right animation files and the
     * side the close button is pinned to.
     */
    var mIsLeft = false
    var isTouch = false
    /**
     * True while the button is collapsed; hideAni sets it, and showAni and openService clear it.
     */
    var isClosed = false
    /**
     * Persisted under "service_hide_tip_tab", so the hint tip appears only after the first
     * collapse ever.
     */
    var isFirstHide = false
    var downX = 0f
    var downTime = 0L
    var upTime = 0L
    /**
     * Start of the five-second idle window that the handler checks.
     */
    var showActionTime = 0L
    /**
     * Makes show() play the open animation only on its first call in this process.
     */
    var isAppFirstShow = true

    var animationView: LottieAnimationView? = null
    var closeView: ImageView? = null
    var tipView: ImageView? = null

    /**
     * Re-posts itself every second until unInstall removes the message. Example: with
     * showActionTime at 10000 ms, a tick at 15000 ms collapses the button because 10000 + 5000 <=
     * 15000.
     */
    private val handler = object :Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            if (msg.what==HANDLER_MSG){
                val curTime = System.currentTimeMillis()
                if (showActionTime+5*1000<=curTime){
                    // Counts as not shown when no instance is registered under TAG.
                    val installed = FloatingX.control(TAG)?.isShow()?:false
                    if (!isClosed&&!isTouch&&installed){
                        hideAni()
                    }
                }
                sendEmptyMessageDelayed(HANDLER_MSG,1000)
            }
        }
    }

    fun init(context: Context){
        ApiService.queryCustomerServiceCfg("global_customer_service",
            "lywl",
            "app",
            "android",
            DeviceUtils.getAppVersion(context,"com.dalritix.doctor_hepler"),object : ProgressDialogCallBack<GlobalConfigModel?>(null){
                override fun onSuccess(t: GlobalConfigModel?) {
                    val config = t?.configData?:""
                    // A config without a "state" key counts as disabled.
                    val configState = JSONObject(config).optBoolean("state",false)
                    if (configState){
                        install(context)
                    }
                }

            })
    }

    fun unInstall(){
        // Stops the idle ticks before the floating view is cancelled.
        handler.removeMessages(HANDLER_MSG)
        val floatingXControl = FloatingX.control(TAG)
        floatingXControl?.cancel()
    }

    fun install(context: Context) {
        isFirstHide = Preferences.getInstance().getBoolean("service_hide_tip_tab",false)

        val contentView = LayoutInflater.from(context).inflate(R.layout.item_floating, null)
        // A repeated install returns here, so the existing instance, its listeners and the single
        // handler loop stay as they are.
        val isInstalled = FloatingX.isInstalled(TAG)
        if (isInstalled){
            return
        }

        FloatingX.install {
            setTag(TAG)
            setContext(context)
            setEnableLog(true)
            setLayoutView(contentView)
            setScopeType(FxScopeType.APP)
            setGravity(FxGravity.RIGHT_OR_CENTER)
            setBottomBorderMargin((SizeUtils.dip2px(context, 50f)) * 1f)
            setTouchListener(object : FxScrollImpl() {
                // Called after the edge-snap animation; it acts only when the side changed, and
                // then rebuilds the open state for the new side.
                override fun animationEnd(isLeft: Boolean) {
                    if (mIsLeft == isLeft){
                        return
                    }
                    mIsLeft = isLeft
                    Log.d(TAG, "animationEnd: $mIsLeft")
                    openService()
                }
                override fun eventIng(event: MotionEvent) {
                    when(event.action){
                        MotionEvent.ACTION_CANCEL,MotionEvent.ACTION_UP->{
                            isTouch = false
                            upTime = System.currentTimeMillis()
                            // A press shorter than 150 ms counts as a tap, and longer presses are
                            // drags. Example: down at 1000 ms and up at 1120 ms gives 120 < 150,
                            // so it is a tap.
                            if (upTime-downTime<150){
                                val x = event.rawX
                                val y = event.rawY
                                val closeViewRect = calcViewScreenLocation(closeView!!)
                                val isInvisible = closeView == null || closeView?.visibility != View.VISIBLE
                                // A tap on the visible close button collapses the button, a tap
                                // while collapsed expands it, and any other tap collapses it and
                                // opens the help-center page.
                                if (closeViewRect.contains(x, y) && !isInvisible) {
                                    hideAni()
                                } else if (isClosed) {
                                    showAni()
                                } else {
                                    hideAni()
                                    HelperWebActivity.startPage(context, Api.HELPER_CENTER, null)
                                }
                                // Clears the timestamps so the next gesture is timed from a fresh
                                // press.
                                downTime = 0
                                upTime = 0
                            }
                        }
                        MotionEvent.ACTION_DOWN->{
                            isTouch = true
                            downX = event.rawX
                            downTime = System.currentTimeMillis()
                            // Any touch dismisses the hint tip.
                            tipView?.visibility = View.GONE
                        }
                        MotionEvent.ACTION_MOVE->{
                            // A horizontal drag of more than 10 px while collapsed expands the
                            // button. Example: downX 300 and rawX 285 give 15 > 10.
                            if (abs(downX - event.rawX).toInt()>10&&isClosed){
                                openService()
                            }
                        }
                    }
                }
            })
        }
        val findViewById = contentView.findViewById<LottieAnimationView>(R.id.animation_view)
        // Kept in fields so the animation helpers and the touch listener can reach the views after
        // install.
        animationView = findViewById


        closeView = contentView.findViewById<ImageView?>(R.id.closeView)
        tipView = contentView.findViewById<ImageView?>(R.id.hide_tip)
        findViewById?.addAnimatorListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // After every animation, the close button is shown only when the button is
                // expanded.
                closeView?.visibility = if (isClosed) View.GONE else View.VISIBLE
                // On the first collapse ever, the tip is shown and the flag is saved, so the tip
                // is not shown again.
                if (isClosed&&!isFirstHide){
                    isFirstHide = true
                    tipView?.visibility = View.VISIBLE
                    Preferences.getInstance().putBoolean("service_hide_tip_tab",isFirstHide)
                }
            }
        })
        // Starts the once-a-second idle check.
        handler.sendEmptyMessageDelayed(HANDLER_MSG,1000)
    }

    fun hide() {
        val installed = FloatingX.isInstalled(TAG)
        if (!installed) {
            return
        }
        FloatingX.control(TAG)?.hide()
    }

    fun show() {
        // Restarts the idle window, so the button stays expanded for at least five seconds.
        showActionTime = System.currentTimeMillis()
        val installed = FloatingX.isInstalled(TAG)
        if (installed) {
            FloatingX.control(TAG)?.show()
        }
        if (isAppFirstShow){
            isAppFirstShow = false
            showAni()
        }
    }

    private fun openService() {
        isClosed = false
        showActionTime = System.currentTimeMillis()
        // Loads the open composition for the current side without calling playAnimation.
        val aniName = if (mIsLeft) "service_left_open.json" else "service_right_open.json"
        animationView?.setAnimation("ani/$aniName")
        val layoutParams = closeView?.layoutParams as? ConstraintLayout.LayoutParams
        // On the left edge the close button is pinned to the layout's end, and on the right edge
        // to its start.
        if (mIsLeft) {
            layoutParams?.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams?.startToStart = ConstraintLayout.LayoutParams.UNSET
        } else {
            layoutParams?.endToEnd = ConstraintLayout.LayoutParams.UNSET
            layoutParams?.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }
        closeView?.layoutParams = layoutParams
        closeView?.visibility = View.VISIBLE
    }

    /**
     * Sets isClosed before the animation ends, so the end listener hides the close button and may
     * show the tip.
     */
    private fun hideAni() {
        isClosed = true
        closeView?.visibility = View.GONE
        val aniName = if (mIsLeft) "service_left_close.json" else "service_right_close.json"
        animationView?.setAnimation("ani/$aniName")
        animationView?.playAnimation()
    }
    private fun showAni(){
        isClosed = false
        showActionTime = System.currentTimeMillis()
        val aniName = if (mIsLeft) "service_left_open.json" else "service_right_open.json"
        animationView?.setAnimation("ani/$aniName")
        animationView?.playAnimation()
    }

    /**
     * Builds the view's bounds in screen coordinates, so they can be compared with MotionEvent
     * rawX and rawY.
     */
    private fun calcViewScreenLocation(view: View): RectF {
        val location = IntArray(2)
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location)
        return RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            (location[0] + view.width).toFloat(),
            (location[1] + view.height).toFloat()
        )
    }

}
