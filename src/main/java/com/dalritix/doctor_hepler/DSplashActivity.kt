/*
 * Runs the launch screen. On a first install without protocol consent it shows a four-page swipe
 * guide; otherwise it loads a splash ad. In both cases it refreshes the service contact settings
 * from the server. While isFirstIn is set, each resume reopens a consent dialog whose agree button
 * stays disabled until a countdown timer finishes, and declining opens a second dialog that can
 * send the user to the home screen. Moving on goes through goIn, which stores launch parameters
 * from the intent data and opens login or the main screen, with a deep-link page when present.
 */
package com.dalritix.doctor_hepler

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.Display
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.beizi.fusion.AdListener
import com.beizi.fusion.SplashAd
import com.maning.imagebrowserlibrary.utils.immersionbar.ImmersionBar
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.ad.AdConstants
import com.dalritix.doctor_hepler.ad.UiUtil
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.base.MyActivityLifecycleCallbacks
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.Config
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.common.ServiceFloatHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.login.DLoginActivity
import com.dalritix.doctor_hepler.model.ServiceInfo
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.MainActivity
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.widget.SimpleOnPageChangeListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import java.util.ArrayList

class DSplashActivity : BaseActivity() {

    /**
     * Passed to SplashAd as its total display time in milliseconds.
     */
    private var mTotalTime = 5000

    /**
     * Pages for the guide pager; stays empty unless initSlide has run, and the adapter reads its
     * size when it is attached.
     */
    private var mViews: List<View> = ArrayList()
    /**
     * Consent dialog; rebuilt on every showNoticePrivacyDialog call after dismissDialog closes any
     * earlier one.
     */
    private var dialog: Dialog? = null
    /**
     * Secondary dialog shown after the user declines consent.
     */
    private var dialog1: Dialog? = null

    /**
     * Loaded in init and cleared by either agree button; onResume uses it to choose between the
     * consent flow and the ad jump logic.
     */
    var isFirstIn = false
    /**
     * Agree buttons of the two dialogs; the timer and setConfirmStatus update whichever of them
     * currently exists.
     */
    var confirm: TextView? = null
    var confirm1: TextView? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Empty override: nothing is validated on this screen.
     */
    override fun validateAppStatus() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBarScreen()
        Log.d(TAG, "onCreate: ")

        ServiceFloatHelper.init(this)
        // Kotlin infix and binds tighter than !=, so this masks the intent flags with the constant
        // and finishes at once when that bit is set.
        if (0x00400000 and intent.flags != 0) {
            finish()
            return
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        // isFirstIn defaults to true and the protocol flag defaults to false, so a fresh install
        // takes the guide branch.
        isFirstIn = Preferences.getInstance().getBoolean("isFirstIn", true)
        val isAgreeProtocol =
            Preferences.getInstance().getBoolean(Entity.IS_AGREE_PROTOCOL, false)
        try {
            // If the user has already agreed to the protocol, the ad path runs even when isFirstIn
            // is still true, and onResume still shows the consent dialog.
            if (isFirstIn && !isAgreeProtocol) {
                initSlide()
                initPager()
            } else {
                loadAd()
            }
            // Runs whichever branch was taken; any exception from setup is printed, and the screen
            // stays as it is.
            getServiceInfo()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null is passed as the progress dialog, so the request runs without one.
     */
    fun getServiceInfo() {

        ApiService.getServiceInfo(object : ProgressDialogCallBack<ServiceInfo>(null) {
            override fun onSuccess(t: ServiceInfo?) {
                // Each Config value is replaced only when the server sends a non-empty string, so
                // fields that are missing or blank keep their existing values.
                if (t != null) {
                    if (!TextUtils.isEmpty(t.email)) {
                        Config.SERVICE_EMAIL = t.email
                    }
                    if (!TextUtils.isEmpty(t.phone)) {
                        Config.SERVICE_PHONE = t.phone
                    }
                    if (!TextUtils.isEmpty(t.workingTime)) {
                        Config.SERVICE_WORK_TIME = t.workingTime
                    }
                    if (!TextUtils.isEmpty(t.address)) {
                        Config.COMPANY_ADDRESS = t.address
                    }
                }
            }
        })
    }

    /**
     * Set once the countdown has finished; it keeps onResume from restarting the timer and keeps
     * setConfirmStatus in the enabled state.
     */
    private var isEnd = false
    /**
     * Counts 6000 ms in 1000 ms steps. A tick at 5999 ms gives 5999 / 1000 = 5 and shows a 5s
     * label. A tick below 1000 ms gives 0 and enables the buttons early, and onFinish enables them
     * again.
     */
    private var timer: CountDownTimer = object : CountDownTimer(6000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            Log.d(TAG, "onTick: " + millisUntilFinished)
            var i: Long = millisUntilFinished / 1000
            if (i > 0) {
                confirm?.text = "同意（" + i + "s）"
                confirm1?.text = "同意（" + i + "s）"

            } else {
                setConfirmEnd()
            }

        }

        override fun onFinish() {
            setConfirmEnd()
        }

    }

    override fun onResume() {
        super.onResume()
        // The consent dialog is rebuilt on every resume until the user agrees, so returning from a
        // linked agreement page shows it again.
        if (isFirstIn) {
            showNoticePrivacyDialog()
            if (!isEnd) {
                timer.start()
            }
        } else {
            // Handshake with jumpWhenCanClick. If the ad closed while the screen was paused, the
            // flag is already true here, so goIn runs now. Otherwise it is set to true so that a
            // later ad close jumps directly.
            Log.d("BeiZis", "onResume canJumpImmediately== " + canJumpImmediately)
            if (canJumpImmediately) {
                jumpWhenCanClick()
            }
            canJumpImmediately = true
        }
    }


    private fun setConfirmEnd() {
        isEnd = true
        setConfirmStatus()

    }


    /**
     * Applies the state to both dialogs' buttons. Before the countdown ends they are disabled and
     * show the initial 5s label; afterwards they are enabled with the plain agree text.
     */
    private fun setConfirmStatus() {
        if (isEnd) {
            confirm1?.text = "同意"
            confirm1?.isEnabled = true

            confirm?.text = "同意"
            confirm?.isEnabled = true
        } else {

            confirm1?.text = "同意（5s）"
            confirm1?.isEnabled = false

            confirm?.text = "同意（5s）"
            confirm?.isEnabled = false
        }
    }

    fun showNoticePrivacyDialog() {

        // The anchors are turned into in-app ClickableSpans by getClickableHtml; their href
        // substrings decide which agreement page opens.
        val tv_info =
            getClickableHtml(
                "<font color=\"#333333\">感谢您使用示例健康产品！为了您更加放心地使用，请您务必仔细阅读，充分理解协议中的条款内容后再点击同意，以便您能够更好地行使个人权力及保护个人信息。</font>" +
                        "<br/><br/>" +
                        "<font color=\"#333333\">温馨提示：如果您不同意以下协议或其中任何条款约定，你可以点击不同意，暂停使用示例健康产品服务。如果您点击同意即表示您已阅读并同意" +
                        "<font color=\"" + getString(R.string.main_color) + "\"><a href=\"" + "https://agreements.example/base/service_agreement.html" + "\">《服务协议》</a></font> 、" +
                        "<font color=\"" + getString(R.string.main_color) + "\"><a href= " + "\"https://agreements.example/base/privacy_agreement.html\"" + ">《隐私政策》</a ></font>、"
                        + "</font>" +
                        "<br/><br/>" +
                        "<font color=\"#333333\">下列权限均在您使用对应业务功能时弹框明示您启用，均不会默认或强制开启进行信息收集</font>" +
                        "<br/><br/>" +
                        "<font color=\"#333333\">1.我们可能会申请位置权限，为您提供更优质的产品服务；</font>" +
                        "<br/><br/>" +
                        "<font color=\"#333333\">2.我们可能会申请存储空间权限，用于您保存图片、上传图片或视频等；</font>" +
                        "<br/><br/>" +
                        "<font color=\"#333333\">3.我们可能会申请相机权限，用于您发表信息时拍摄图片或视频等；</font>" +
                        "<br/><br/>" +
                        "<font color=\"#333333\">4.我们可能会申请麦克风权限，用于您拍摄视频时录制声音等；</font>" +
                        "<br/><br/>" +
                        "<font color=\"#333333\">5.我们可能会申请系统设备权限，用于为您推送系统消息通知等；</font>" +
                        "<br/><br/>"
            );
        // Closes both the old consent dialog and any secondary dialog, so only one dialog is on
        // screen.
        dismissDialog()


        dialog = Dialog(this, R.style.DialogTheme)
        // Outside taps and the back key cannot close the dialog, so the user must choose cancel or
        // agree.
        dialog?.setCanceledOnTouchOutside(false)

        dialog?.setCancelable(false);

        dialog?.setContentView(R.layout.dialog_notice_privacy)

        // Declining does not end the flow; it swaps to the secondary dialog, which offers the
        // protocol again.
        dialog?.findViewById<View>(R.id.cancel)?.setOnClickListener {
            Log.d(TAG, "showNoticePrivacyDialog: 暂不使用")
            dialog?.dismiss()
            showOtherInfoDialog()
        };

        confirm = dialog?.findViewById<TextView>(R.id.confirm)
        // Agreeing saves isFirstIn as false and only closes the dialog. Moving on still needs the
        // guide's start button or the ad path.
        confirm?.setOnClickListener {
            Log.d(TAG, "showNoticePrivacyDialog: 同意")
            Preferences.getInstance().putBoolean("isFirstIn", false)
            isFirstIn = false
            dialog?.dismiss()

        }
        // Called after confirm is assigned, so a new dialog shows the current countdown state
        // rather than the XML default.
        setConfirmStatus()

        val tv_info1 = dialog?.findViewById<TextView>(R.id.tv_info)
        tv_info1?.setText(tv_info)
        // LinkMovementMethod is needed for the ClickableSpans in the text to receive taps.
        tv_info1?.setMovementMethod(LinkMovementMethod.getInstance())

        val display: Display = windowManager.getDefaultDisplay()
        val lp: WindowManager.LayoutParams? = dialog?.getWindow()?.getAttributes()
        // The dialog takes 80% of the display width; on a 1080 px wide display, 1080 * 0.8 = 864
        // px.
        lp?.width = (display.getWidth() * 0.8).toInt()
        dialog?.getWindow()?.setAttributes(lp)

        dialog?.show()

    }

    /**
     * Secondary dialog. Its only link carries the openPrivacy marker, which setLinkClickable
     * routes back to showNoticePrivacyDialog.
     */
    private fun showOtherInfoDialog() {
        dismissDialog()
        val tv_info =
            getClickableHtml(
                "<font color=\"#333333\">需同意</font>" +
                        "<font color=\"" + getString(R.string.main_color) + "\"><a href=\"" + "/openPrivacy" + "\">《个人隐私保护指引》</a ></font>" +
                        "<font color=\"#333333\">后我们才能为您服务</font>"
            );

        dialog1 = Dialog(this, R.style.DialogTheme);
        dialog1?.setCanceledOnTouchOutside(false)

        dialog1?.setCancelable(false);

        dialog1?.setContentView(R.layout.dialog_notice_privacy_2)

        // Exit stops the countdown and starts the launcher home intent. This sends the app to the
        // background without finishing this activity.
        dialog1?.findViewById<View>(R.id.cancel)?.setOnClickListener {
            Log.d(TAG, "showOtherInfoDialog: 退出应用")

            timer.cancel()

            dialog1?.dismiss();
            val i = Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i)
        }

        confirm1 = dialog1?.findViewById<TextView>(R.id.confirm)
        // Same result as agreeing in the first dialog: the preference and isFirstIn are cleared.
        confirm1?.setOnClickListener {
            Log.d(TAG, "showOtherInfoDialog: 同意")
            Preferences.getInstance().putBoolean("isFirstIn", false)
            isFirstIn = false
            dialog1?.dismiss()
        }

        setConfirmStatus()

        val tv_info2 = dialog1?.findViewById<TextView>(R.id.tv_info)
        tv_info2?.setText(tv_info)
        tv_info2?.setMovementMethod(LinkMovementMethod.getInstance())

        val display: Display = windowManager.getDefaultDisplay()
        val lp: WindowManager.LayoutParams? = dialog1?.getWindow()?.getAttributes()
        lp?.width = (display.getWidth() * 0.8).toInt();
        dialog1?.getWindow()?.setAttributes(lp)
        dialog1?.show()

    }

    /**
     * Dismisses both dialogs if they exist; any exception from dismiss is printed and not
     * rethrown.
     */
    private fun dismissDialog() {
        try {
            if (dialog != null)
                dialog?.dismiss()
            if (dialog1 != null)
                dialog1?.dismiss()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Parses the HTML, copies the result into a mutable builder and replaces every URLSpan, so
     * link taps run in-app logic instead of the default URL handling.
     */
    private fun getClickableHtml(html: String): CharSequence {
        val spannedHtml = Html.fromHtml(html)
        val clickableHtmlBuilder = SpannableStringBuilder(spannedHtml);
        val urls =
            clickableHtmlBuilder.getSpans(
                0,
                spannedHtml.length,
                URLSpan::class.java
            )
        for (span in urls) {
            setLinkClickable(clickableHtmlBuilder, span)
        }
        return clickableHtmlBuilder
    }

    /**
     * Swaps one URLSpan for a ClickableSpan over the same start, end and flags, so the link text
     * and its range stay the same.
     */
    private fun setLinkClickable(
        clickableHtmlBuilder: SpannableStringBuilder,
        urlSpan: URLSpan
    ) {
        val start = clickableHtmlBuilder.getSpanStart(urlSpan)
        val end = clickableHtmlBuilder.getSpanEnd(urlSpan)
        val flags = clickableHtmlBuilder.getSpanFlags(urlSpan)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // The app status is set to normal before another activity may start from this tap.
                MyActivityLifecycleCallbacks.setAppStatus(MyActivityLifecycleCallbacks.STATUS_NORMAL)
                val url = urlSpan.url
                if (!TextUtils.isEmpty(url)) {
                    // Routing is by substring of the href. Privacy, service and share agreements
                    // open AgentWebActivity with their own titles, openPrivacy reopens the consent
                    // dialog, and any other URL is only logged.
                    if (url.contains("privacy_agreement")) {
                        AgentWebActivity.start(
                            this@DSplashActivity,
                            url,
                            "隐私政策"
                        )
                    } else if (url.contains("service_agreement")) {
                        AgentWebActivity.start(
                            this@DSplashActivity,
                            url,
                            "服务协议"
                        )
                    } else if (url.contains("share_agreement")) {
                        AgentWebActivity.start(
                            this@DSplashActivity,
                            url,
                            "共享经济合作伙伴协议"
                        )
                    } else if (url.contains("openPrivacy")) {
                        showNoticePrivacyDialog()
                    }
                }
                Log.d(TAG, "URL-click:$url")
            }

            // Uses the paint's link color with no underline or shadow; the link color comes from
            // the font tags in the HTML.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }
        // The old span must be removed first, or both spans would stay on the same range.
        clickableHtmlBuilder.removeSpan(urlSpan)
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags)
    }

    /**
     * Inflates the four guide pages in order and wires the start button. Must run before
     * initPager, which reads mViews.
     */
    private fun initSlide() {

        val firstView = getLayoutInflater().inflate(
            R.layout.activity_splash_1,
            null
        )
        val secondView = getLayoutInflater().inflate(
            R.layout.activity_splash_2,
            null
        )
        val threeView = getLayoutInflater().inflate(
            R.layout.activity_splash_3,
            null
        )
        val fourView = getLayoutInflater().inflate(
            R.layout.activity_splash_4,
            null
        )
        // The start button belongs to the activity layout, not to any inflated page;
        // onPageSelected shows it only on the last page.
        val mStartButton: View = findViewById<View>(R.id.startButton) as QMUIRoundButton
        // Saves isFirstIn as false and goes straight to goIn; this path does not wait for the
        // consent dialog.
        mStartButton.setOnClickListener {
            Preferences.getInstance()
                .putBoolean("isFirstIn", false)
            goIn()
        }
        val views =
            arrayOf(firstView, secondView, threeView, fourView)
        // The spread copies the array into a new mutable list, which becomes the pager's data.
        mViews = arrayListOf<View>(*views)
    }


    /**
     * Shows the page indicators and attaches a pager adapter that serves the views from mViews.
     */
    private fun initPager() {
        val mIndicatorContainer =
            findViewById<View>(R.id.indicatorContainer) as RadioGroup
        mIndicatorContainer.setVisibility(View.VISIBLE)

        val pagerAdapter: PagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return mViews.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // Pages are identified by reference, because instantiateItem returns the view
                // itself as the key.
                return view === `object`
            }

            // Each page view is created only once in initSlide, so it is added to the container
            // here and removed again in destroyItem.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view: View = mViews.get(position)
                container.addView(view)
                return view
            }

            override fun destroyItem(
                container: ViewGroup,
                position: Int,
                `object`: Any
            ) {
                container.removeView(`object` as View)
            }
        }
        (findViewById<View>(R.id.viewPager) as ViewPager).setAdapter(pagerAdapter)
        (findViewById<View>(R.id.viewPager) as ViewPager).addOnPageChangeListener(
            object :
                SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // With four pages only position 3 shows the start button; every other page
                    // hides it.
                    val isShowStartButton: Boolean =
                        position == mViews.size - 1
                    findViewById<View>(R.id.startButton).setVisibility(
                        if (isShowStartButton) View.VISIBLE else View.GONE
                    )
                    // Checks the indicator radio button that matches the page; positions outside 0
                    // to 3 change no indicator.
                    when (position) {
                        0 -> (findViewById<View>(R.id.point1) as RadioButton).setChecked(
                            true
                        )
                        1 -> (findViewById<View>(R.id.point2) as RadioButton).setChecked(
                            true
                        )
                        2 -> (findViewById<View>(R.id.point3) as RadioButton).setChecked(
                            true
                        )
                        3 -> (findViewById<View>(R.id.point4) as RadioButton).setChecked(
                            true
                        )
                    }
                }
            })
    }

    private var splashAd: SplashAd? = null
    private var mSkipView: View? = null

    /**
     * Shared between onPause, onResume and the ad close callback, so the jump happens only while
     * the screen is in the foreground.
     */
    private var canJumpImmediately = false


    private fun loadAd() {
        // Start time for the load duration written in onAdLoaded's log.
        val mStartTime = System.currentTimeMillis()
        splashAd = SplashAd(
            this, null,
            AdConstants.SPACE_ID_SPLASH,
            object : AdListener {
                override fun onAdFailedToLoad(errorCode: Int) {
                    Log.i("BeiZis", "onAdFailedToLoad:$errorCode")
                    // A failed load goes on directly, without the foreground handshake.
                    goIn()
                }

                override fun onAdLoaded() {
                    Log.i(
                        "BeiZis", ("onAdLoaded ecpm:" + splashAd?.getECPM()
                                + "; 耗时：" + (System.currentTimeMillis() - mStartTime))
                    )
                    if (splashAd != null) {
                        // When shown, the ad is placed in the adsFl container; otherwise the SDK
                        // is told that the loaded ad was not shown.
                        if (this@DSplashActivity.isDecideToShow()) {
                            val flAdContainer = findViewById<FrameLayout>(R.id.adsFl)
                            splashAd?.show(flAdContainer)
                        } else {
                            splashAd!!.reportNotShow()
                        }
                    }
                }

                override fun onAdShown() {
                    Log.i("BeiZis", "onAdShown")
                }

                override fun onAdClicked() {
                    Log.i("BeiZis", "onAdClick")
                }

                override fun onAdClosed() {
                    Log.i("BeiZis", "onAdClosed")
                    // Routes through the handshake: goIn runs now only if the screen was resumed,
                    // otherwise it waits for onResume.
                    jumpWhenCanClick()
                }

                override fun onAdTick(l: Long) {
                    Log.i("BeiZis", "onAdTick millisUnitFinished == $l")
                }
            },
            mTotalTime
        )
        // The ad is requested at the full screen size in dp, converted to Int.
        splashAd?.loadAd(UiUtil.getScreenWidthDp(this).toInt(), UiUtil.getScreenHeightDp(this).toInt())
    }

    /**
     * 是否决定展示广告。
     */
    private fun isDecideToShow(): Boolean {
        // 可以添加多个条件来综合判断。
        return true
    }


    /**
     * Draws a transparent status bar over the layout. Dark status bar text is applied only when
     * isBarDarkFont is true, and it currently returns false.
     */
    private fun setBarScreen() {
        val bar = ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .transparentStatusBar()
        if (isBarDarkFont()) {
            bar.statusBarDarkFont(true, 0.2f)
        }

        bar.init()
    }

    private fun isBarDarkFont(): Boolean {
        return false
    }

    /**
     * The first caller only arms the flag and a second caller goes in. The ad close and onResume
     * paths share this, so either order leads to one goIn.
     */
    private fun jumpWhenCanClick() {
        Log.d("BeiZis", "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately)
        if (canJumpImmediately) {
            goIn()
        } else {
            canJumpImmediately = true
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("BeiZis", "onPause canJumpImmediately== " + canJumpImmediately)
        // Any ad close during the pause only arms the flag, and the jump then happens in onResume.
        canJumpImmediately = false
    }

    override fun onDestroy() {
        // Releases the ad before teardown, then closes the dialogs and stops the countdown so no
        // tick updates views after destroy.
        splashAd?.cancel(this)
        super.onDestroy()

        dismissDialog()
        try {
            timer?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 进入主页。
     */
    private fun goIn() {

        // Stores launchId, which may be null, and applies a non-empty tenantId before choosing
        // login or the main screen.
        MyActivityLifecycleCallbacks.setAppStatus(MyActivityLifecycleCallbacks.STATUS_NORMAL)

        val data = intent?.data
        Log.d(TAG, "onCreate: uri : $data")
        val launchId = data?.getQueryParameter("launchId")
        Preferences.getInstance().putString(
            "launch_id",
            launchId
        )
        val tenantId: String = data?.getQueryParameter("tenantId") ?: ""
        if (!TextUtils.isEmpty(tenantId)) {
            DApplication.getInstance().tenantId = tenantId
        }
        // A logged-out user is sent to login with the OUT_LOGIN flag set. A logged-in user goes to
        // MainActivity after analysisIntentData, with the first callback value as the page when
        // one is given.
        if (!User.checkLogin()) {
            Preferences.getInstance().putBoolean(
                "OUT_LOGIN",
                true
            )
            DLoginActivity.start(this)
            finish()
        } else {
            analysisIntentData(CallbackZ { strs ->
                if (strs == null || strs.size == 0) {
                    MainActivity.start(
                        this
                    )
                    finish()
                } else {
                    val s = strs[0] as String
                    MainActivity.start(this, s)
                    finish()
                }
            })
        }
    }

    /**
     * Home and back are consumed, so back does nothing on this screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK -> true
            else -> super.onKeyDown(keyCode, event)

        }
    }

    /**
     * Reads the deep-link query. A non-empty page is passed straight to the callback. The
     * represent and invitation types first call their API and show any response message. Every
     * other case calls back with no value, and the network paths also call back on error.
     */
    private fun analysisIntentData(callback: CallbackZ) {
        val doctor = User.getSelf()
        val uri = intent.data
        if (uri != null) {
            Log.d(TAG, "onCreate: uri : $uri")
            val type = uri.getQueryParameter("type")
            val key = uri.getQueryParameter("launchId")
            val tenantId: String = uri.getQueryParameter("tenantId") ?: ""
            val page = uri.getQueryParameter("page")
            if (!TextUtils.isEmpty(tenantId)) {
                DApplication.getInstance().tenantId = tenantId
            }
            if (!TextUtils.isEmpty(page)) {
                callback.call(page)
            } else {
                // Uses launchId as the key together with the current user's id; the callback runs
                // after success or failure, so the main screen opens either way.
                if ("represent" == type) {
                    ApiService.getPrescriptionStatus(
                        key,
                        doctor.id,
                        object : ProgressDialogCallBack<String>(null) {
                            override fun onSuccess(str: String?) {

                                val result = Utils.parseResponseResult(str)
                                val responseMsg = result.responseMsg
                                if (!TextUtils.isEmpty(responseMsg)) {
                                    Utils.toast(responseMsg)
                                }
                                callback.call()
                            }

                            override fun onError(e: ApiException) {
                                super.onError(e)
                                callback.call()
                            }
                        })
                } else if ("invitation" == type) {
                    // An invitation without a key skips the request and goes on at once.
                    if (!TextUtils.isEmpty(key)) {
                        ApiService.invitationDoctor(
                            key,
                            tenantId,
                            object : ProgressDialogCallBack<String>(null) {
                                override fun onSuccess(str: String?) {
                                    val result = Utils.parseResponseResult(str)
                                    // Response code 0 means the join succeeded; any other code
                                    // shows the server message if it is not empty.
                                    if (result.responseCode == 0) {
                                        Utils.showToast("加入团队成功");
                                    } else {
                                        val responseMsg = result.responseMsg
                                        if (!TextUtils.isEmpty(responseMsg)) {
                                            Utils.showToast(responseMsg);
                                        }
                                    }
                                    callback.call()
                                }

                                override fun onError(e: ApiException) {
                                    super<ProgressDialogCallBack>.onError(e)
                                    callback.call()
                                }
                            })
                    } else {
                        callback.call()
                    }

                } else {
                    callback.call()
                }
            }
        } else {
            callback.call()
        }

    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        val TAG = DSplashActivity::class.java.simpleName
    }

}
