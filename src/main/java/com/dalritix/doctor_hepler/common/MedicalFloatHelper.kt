/*
 * Runs one app-wide floating button, installed through FloatingX under TAG, that docks to either
 * screen edge, plays Lottie open and close animations and opens MedicineHelperActivity on a short
 * tap. init must run first: it stores the context, restores the badge flag, then inflates and
 * installs the view, after which show, hide and unInstall act on the installed float. The shared
 * fields carry the state: isClosed and mIsLeft pick the animation file and anchor closeView and
 * msgView, while showActionTime and isTouch feed the main-thread handler that collapses the float
 * when idle.
 */
package com.dalritix.doctor_hepler.common

import android.animation.Animator
import android.annotation.SuppressLint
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
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.UmHelper
import com.dalritix.doctor_hepler.ui.activity.MedicineHelperActivity
import com.dalritix.doctor_hepler.ui.customView.SimpleAnimatorListener

import me.jessyan.autosize.utils.AutoSizeUtils

import kotlin.math.abs

/**
 * The object keeps the Context and the inflated views in fields for as long as the process runs.
 */
@SuppressLint("StaticFieldLeak")
object MedicalFloatHelper {
    const val TAG = "MedicalFloatHelper"
    private const val HANDLER_MSG = 1
    /**
     * Read only by showMsgView, to convert dp margins.
     */
    var mContext: Context? = null
    /**
     * When false, showMsgView returns at once and msgView keeps its current visibility; the value
     * is persisted under "pushNotice".
     */
    var mIsShowMsgView = false
    var downTime: Long = 0
    var downX = 0f
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the handler skips collapsing while
     * it is set.
     */
    var isTouch: Boolean = false
    var animationView: LottieAnimationView? = null
    var closeView: ImageView? = null
    var tipView: ImageView? = null
    var msgView: ImageView? = null
    /**
     * Once true, the tip is not shown again; the value is persisted, so this holds across
     * launches.
     */
    var isFirstHide: Boolean = false
    /**
     * Set to true by hideAni and to false by showAni and openService.
     */
    var isClosed = false
    /**
     * The edge the float last settled on, as reported by animationEnd; it selects the left or
     * right animation files and mirrors the constraints.
     */
    var mIsLeft = false
    /**
     * Reset by show, showAni and openService, which restarts the handler's 5 second idle window.
     */
    var showActionTime: Long = 0
    /**
     * Only the first show call in the process plays the open animation.
     */
    var isAppFirstShow = true
    var upTime: Long = 0

    /**
     * Updates the flag before showMsgView reads it, then persists it so init restores it.
     */
    fun showShowMsgView(isVisible: Boolean) {
        mIsShowMsgView = isVisible
        showMsgView()
        Preferences.getInstance().putBoolean("pushNotice", isVisible)
    }

    /**
     * Call before show or hide; the persisted flag is read before install so the first showMsgView
     * call sees it.
     */
    fun init(context: Context) {
        Log.d(TAG, "init: ")
        mContext = context
        mIsShowMsgView = Preferences.getInstance().getBoolean("pushNotice", false)
        install(context)
    }

    /**
     * Removing the pending message ends the handler loop, which would otherwise keep rescheduling
     * itself.
     */
    fun unInstall() {
        handler.removeMessages(HANDLER_MSG)
        val control = FloatingX.control(TAG)
        control?.cancel()
    }

    /**
     * On a repeat call the early return below also skips the view lookups and the handler start,
     * so those happen only on the first install.
     */
    private fun install(context: Context) {
        isFirstHide = Preferences.getInstance().getBoolean("medical_helper_hide_tip_tab", false)
        val view = LayoutInflater.from(context).inflate(R.layout.item_floating1, null)
        if (FloatingX.isInstalled(TAG)) {
            return
        }
        FloatingX.install {
            setTag(TAG)
            setContext(context)
            setEnableLog(true)
            setLayoutView(view)
            setScopeType(FxScopeType.APP)
            setGravity(FxGravity.RIGHT_OR_CENTER)
            setBottomBorderMargin(SizeUtils.dip2px(context, 50f) * 1.0f)
            setTouchListener(object : FxScrollImpl() {
                override fun animationEnd(isLeft: Boolean) {
                    // Returns when the side is unchanged; otherwise openService loads the mirrored
                    // open animation and re-anchors closeView without playing the animation.
                    if (mIsLeft == isLeft) {
                        return
                    }
                    mIsLeft = isLeft
                    Log.d(TAG, "animationEnd: $mIsLeft")
                    openService()
                    showMsgView()
                }

                override fun eventIng(event: MotionEvent) {
                    when (event.action) {
                        // The down position and time feed the click test in ACTION_UP and the drag
                        // test in ACTION_MOVE.
                        MotionEvent.ACTION_DOWN -> {
                            isTouch = true
                            downX = event.rawX
                            downTime = System.currentTimeMillis()
                            tipView?.visibility = View.GONE
                        }

                        MotionEvent.ACTION_CANCEL,
                        MotionEvent.ACTION_UP -> {
                            isTouch = false
                            upTime = System.currentTimeMillis()
                            // A short press counts as a click
                            if (upTime - downTime < 150) {
                                // Example: down at 1000 ms and up at 1120 ms gives 120 < 150, a
                                // click; an up at 1200 ms is ignored. A cancel is handled the same
                                // way as an up.
                                val rawX = event.rawX
                                val rawY = event.rawY
                                // rawX and rawY are screen coordinates, so the close button's
                                // bounds are taken on screen too; a tap on the visible close
                                // button collapses, and a tap while collapsed expands.
                                if (calcViewScreenLocation(closeView!!).contains(rawX, rawY) && closeView?.visibility == View.VISIBLE) {
                                    hideAni()
                                } else if (isClosed) {
                                    showAni()
                                } else {
                                    hideAni()
                                    // The float collapses whether or not JumpHelper allows the
                                    // jump; the event, the navigation and the click log run only
                                    // when it allows it.
                                    if (JumpHelper.checkJumpForKey(context, "academic_butler_source")) {
                                        UmHelper.sendEvent("info_function_science_housekeep_click", "发现-功能栏学术管家")
                                        MedicineHelperActivity.start(context)
                                        DataHelper.saViewClickEvent("金刚区按钮", "学术管家", "学术管家", "学术管家")
                                    }
                                }
                                downTime = 0
                                upTime = 0
                            }
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // Example: down at x=100 and a move to x=112 gives 12 > 10, so a
                            // collapsed float reopens while it is being dragged.
                            if (abs(downX - event.rawX).toInt() > 10) {
                                if (isClosed) {
                                    openService()
                                }
                            }
                        }
                    }
                }
            })
        }
        animationView = view.findViewById(R.id.animation_view)
        closeView = view.findViewById(R.id.closeView)
        tipView = view.findViewById(R.id.im_m_s_tip)
        msgView = view.findViewById(R.id.msgView)
        // At the end of an animation, closeView follows isClosed, and the first collapse ever
        // shows the tip once; msgView is hidden during playback and laid out again afterwards.
        animationView?.addAnimatorListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                closeView?.visibility = if (isClosed) View.GONE else View.VISIBLE
                if (isClosed && !isFirstHide) {
                    isFirstHide = true
                    tipView?.visibility = View.VISIBLE
                    Preferences.getInstance().putBoolean("medical_helper_hide_tip_tab", isFirstHide)
                }
                showMsgView()
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                msgView?.visibility = View.GONE
            }
        })
        // Starts the idle loop; the first check runs one second after install.
        handler.sendEmptyMessageDelayed(HANDLER_MSG, 1000)
    }

    private fun showMsgView() {
        if (!mIsShowMsgView) {
            return
        }
        msgView?.visibility = View.VISIBLE
        // The safe cast gives null when the parent is not a ConstraintLayout, and each assignment
        // below is then skipped.
        val params = msgView?.layoutParams as? ConstraintLayout.LayoutParams
        // Collapsed: anchored to the parent's start with 33dp/30dp margins. Expanded: anchored to
        // the end when docked left, otherwise to the start, with 5dp/18dp margins.
        if (isClosed) {
            params?.endToEnd = ConstraintLayout.LayoutParams.UNSET
            params?.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params?.marginStart = AutoSizeUtils.dp2px(mContext, 33f)
            params?.topMargin = AutoSizeUtils.dp2px(mContext, 30f)
        } else {
            if (mIsLeft) {
                params?.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                params?.startToStart = ConstraintLayout.LayoutParams.UNSET
            } else {
                params?.endToEnd = ConstraintLayout.LayoutParams.UNSET
                params?.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            }
            params?.marginStart = AutoSizeUtils.dp2px(mContext, 5f)
            params?.topMargin = AutoSizeUtils.dp2px(mContext, 18f)
        }
        msgView?.setImageResource(if (mIsLeft) R.mipmap.icon_m_h_new_msg_right else R.mipmap.icon_m_h_new_msg_left)
        msgView?.layoutParams = params
    }

    fun hide() {
        if (FloatingX.isInstalled(TAG)) {
            val control = FloatingX.control(TAG)
            control?.hide()
        }
    }

    // Polls every second and collapses the float once it has been idle for 5 seconds
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                HANDLER_MSG -> {
                    val nowTime = System.currentTimeMillis()
                    // Example: showActionTime 10000 skips the tick at 14999 and collapses at
                    // 15000, but only if the float is expanded, untouched and shown.
                    if (showActionTime + 5000 <= nowTime) {
                        val control = FloatingX.control(TAG)
                        val isShow = control?.isShow()
                        if (!isClosed && !isTouch && isShow == true) {
                            hideAni()
                        }
                    }
                    // Rescheduled on every tick, whether or not it collapsed.
                    sendEmptyMessageDelayed(HANDLER_MSG, 1000)
                }
            }
        }
    }

    fun show() {
        // Stamped before the installed check, so the idle window restarts even when there is
        // nothing to show.
        showActionTime = System.currentTimeMillis()
        val installed = FloatingX.isInstalled(TAG)
        Log.d(TAG, "show: $installed")
        if (installed) {
            FloatingX.control(TAG)?.show()
        }
        // The flag is cleared and showAni runs even when the float is not installed.
        if (isAppFirstShow) {
            isAppFirstShow = false
            showAni()
        }
    }

    /**
     * Unlike showAni, this shows and re-anchors closeView at once and only loads the open
     * animation without playing it.
     */
    private fun openService() {
        isClosed = false
        showActionTime = System.currentTimeMillis()
        val filePath = if (mIsLeft) "m_service_left_open.json" else "m_service_right_open.json"
        animationView?.setAnimation("ani/$filePath")
        val params = closeView?.layoutParams as? ConstraintLayout.LayoutParams
        if (mIsLeft) {
            params?.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params?.startToStart = ConstraintLayout.LayoutParams.UNSET
        } else {
            params?.endToEnd = ConstraintLayout.LayoutParams.UNSET
            params?.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }
        closeView?.layoutParams = params
        closeView?.visibility = View.VISIBLE
    }

    private fun hideAni() {
        isClosed = true
        // Hidden before the animation starts; the animator listener keeps it hidden at the end
        // because isClosed is true.
        closeView?.visibility = View.GONE
        val filePath = if (mIsLeft) "m_service_left_close.json" else "m_service_right_close.json"
        animationView?.setAnimation("ani/$filePath")
        animationView?.playAnimation()
    }

    private fun showAni() {
        // closeView is not touched here; the animator listener makes it visible when the animation
        // ends.
        isClosed = false
        showActionTime = System.currentTimeMillis()
        val filePath = if (mIsLeft) "m_service_left_open.json" else "m_service_right_open.json"
        animationView?.setAnimation("ani/$filePath")
        animationView?.playAnimation()
    }

    private fun calcViewScreenLocation(view: View): RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Example: a 40x40 view at screen (900, 400) gives RectF(900, 400, 940, 440).
        return RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            (location[0] + view.width).toFloat(),
            (location[1] + view.height).toFloat()
        )
    }
}
