/*
 * A login screen that shows a protocol notice with tappable links and starts the quick-login SDK
 * flow. init fills the notice, then asks the shared quick-login instance to prefetch the mobile
 * number. If the prefetch returns a non-empty number, the activity applies a UI config and calls
 * onePass. Its token callbacks only log. The notice text is parsed from HTML, and each link span
 * is swapped for a ClickableSpan. That span opens AgentWebActivity with a title picked from the
 * link URL.
 */
package com.dalritix.doctor_hepler.login

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.View
import android.widget.TextView

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import android.content.Context

/**
 * 闪验-快速登录
 */
class QuickLoginActivity : BaseActivity() {

    /**
     * Set to true by a successful prefetch, whether or not the returned number is empty.
     */
    private var prefetchResult : Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_quick_login
    }

    override fun init(savedInstanceState: Bundle?) {
        initView()
        initData()

    }

    fun initView(){
        val clickableHtml =
            getClickableHtml(CONTENT)
        findViewById<TextView>(R.id.protocol).text = clickableHtml
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans, so the
        // links would do nothing.
        findViewById<TextView>(R.id.protocol).movementMethod = LinkMovementMethod.getInstance()
    }
    /**
     * 预取号
     */

    fun initData(){

       // The same instance is captured by the callbacks below, so the UI config and onePass act on
       // the object that did the prefetch.
       val quickLogin = DApplication.getQuickLogin()

        quickLogin.prefetchMobileNumber(object : QuickLoginPreMobileListener() {
            override fun onGetMobileNumberSuccess(YDToken: String, mobileNumber: String) {
                prefetchResult = true

                Log.d(TAG, "onGetMobileNumberSuccess: YDToken $YDToken mobileNumber $mobileNumber")
                //通过SDK预取号
                if (!TextUtils.isEmpty(mobileNumber)){
                    val uiConfig =
                        QuickLoginUiConfig.getUiConfig(this@QuickLoginActivity) {  }

                    //SDK调用预取号接口成功后,开始唤起自定义授权页
                    quickLogin.setUnifyUiConfig(uiConfig)
                    quickLogin.onePass(object : QuickLoginTokenListener() {
                        // Success is only logged; the accessCode is not used in this class.
                        override fun onGetTokenSuccess(YDToken: String?, accessCode: String?) {
                            Log.d(TAG, "onGetTokenSuccess")

                        }

                        override fun onGetTokenError(YDToken: String?, msg: String?) {
                            Log.d(TAG, "onGetTokenError: $YDToken $msg")
                        }

                        override fun onCancelGetToken() {
                            Log.d(TAG, "onCancelGetToken: ")
                        }
                    })
                }




            }

            override fun onGetMobileNumberError(YDToken: String, msg: String) {
                Log.d(TAG, "onGetMobileNumberError: YDToken $YDToken mobileNumber $msg")
            }
        })
    }

    /**
     * 原始文本: 登录即同意你已阅读并同意<a href= \"https://app.example/base/privacy_agreement.html\">《隐私政策》</a >，
     * <a href=\"https://app.example/base/service_agreement.html\">《服务协议》</a >和
     * <a href=\"https://app.example/base/share_agreement.html\">《共享经济合作伙伴协议》</a >以及
     * <a href=\"https://app.example/base/share_agreement.html\">《联通统一认证服务条款》</a >
     * */
    private fun getClickableHtml(html: String): CharSequence? {
        // fromHtml turns each anchor into a URLSpan and each font tag into a color span. CONTENT
        // therefore yields four URLSpans.
        val spannedHtml = Html.fromHtml(html)
        val clickableHtmlBuilder = SpannableStringBuilder(spannedHtml)
        // This collects every URLSpan over the whole text. A string with no anchors gives an empty
        // array and the text is returned unchanged.
        val urls: Array<URLSpan> = clickableHtmlBuilder.getSpans(0, spannedHtml.length, URLSpan::class.java)
        for (span in urls) {
            setLinkClickable(clickableHtmlBuilder, span)
        }
        return clickableHtmlBuilder
    }

    private fun setLinkClickable(
        clickableHtmlBuilder: SpannableStringBuilder, urlSpan: URLSpan
    ) {
        // The range and flags are read before the old span is removed, so the replacement covers
        // exactly the same characters.
        val start = clickableHtmlBuilder.getSpanStart(urlSpan)
        val end = clickableHtmlBuilder.getSpanEnd(urlSpan)
        val flags = clickableHtmlBuilder.getSpanFlags(urlSpan)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {

                val url = urlSpan.url
                if (!TextUtils.isEmpty(url)){

                    // The title is chosen by URL substring. The fourth link in CONTENT has the
                    // same share_agreement URL as the third, so it opens with the
                    // partnership-agreement title. A URL that matches none of the three opens
                    // nothing, but it is still logged.
                    if (url.contains("privacy_agreement")){
                       AgentWebActivity.start(this@QuickLoginActivity,url,"隐私政策")
                    }else if (url.contains("service_agreement")){
                        AgentWebActivity.start(this@QuickLoginActivity,url,"服务协议")
                    }else if (url.contains("share_agreement")){
                        AgentWebActivity.start(this@QuickLoginActivity,url,"共享经济合作伙伴协议")
                    }

                }
                Log.d(TAG, "URL-click:$url")
            }

            override fun updateDrawState(ds: TextPaint) { // 去掉点击下划线
                // The color from the resource replaces the default link color. Together with the
                // removed underline and shadow, this sets how every link looks.
                ds.color = resources.getColor(R.color.main_color)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }
        // The URLSpan is removed first, so only the new span handles the tap and the default
        // URLSpan action does not run.
        clickableHtmlBuilder.removeSpan(urlSpan)
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags)
    }

    companion object {
        private const val TAG = "QuickLoginActivity"

        @JvmStatic
        fun start(context :Context){
            // The intent carries no extras; the screen needs nothing beyond the class to start.
            val intent = Intent(context, QuickLoginActivity ::class.java)
            context.startActivity(intent)
        }

        /**
         * The href values contain the substrings that setLinkClickable matches on. Changing a URL
         * here can change which title opens, or stop the link from opening at all.
         */
        private const val CONTENT = "<font color=\"#999999\">登录即同意你已阅读并同意<font color=\"#7167F5\"><a href= \"https://app.example/base/privacy_agreement.html\">《隐私政策》</a ></font>，" +
                "<font color=\"#7167F5\"><a href=\"https://app.example/base/service_agreement.html\">《服务协议》</a ></font>和" +
                "<font color=\"#7167F5\"><a href=\"https://app.example/base/share_agreement.html\">《共享经济合作伙伴协议》</a ></font>以及" +
                "<font color=\"#7167F5\"><a href=\"https://app.example/base/share_agreement.html\">《联通统一认证服务条款》</a ></font>"
    }

}
