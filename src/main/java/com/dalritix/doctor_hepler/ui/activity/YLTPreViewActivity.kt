/*
 * Shows a PDF agreement inside a WebView and lets the doctor sign it or close the screen. The PDF
 * address comes in as the "data" extra set by start, is wrapped in a web PDF viewer and loaded
 * once in initView. Signing sends the same address and the current user's id to
 * ApiService.yltSign, and the screen closes only when the parsed response reports success.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.webkit.WebSettings

import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.showToastAll
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack
import kotlinx.android.synthetic.main.activity_yltpreview.*

class YLTPreViewActivity : BaseToolbarActivity() {


    override fun initView() {
        hideEmptyView()
        this.setTitle("协议签署")
        // The value may be null if the activity was started without start.
        var url = intent.getStringExtra("data");
        var webViewSettings = webView.settings
        webViewSettings.mediaPlaybackRequiresUserGesture = false

        webViewSettings.javaScriptCanOpenWindowsAutomatically = true
        webViewSettings.domStorageEnabled = true
        webViewSettings.javaScriptEnabled = true
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground()?.setAlpha(0);
        webViewSettings.javaScriptEnabled = true  //设置WebView属性,运行执行js脚本
        webViewSettings.domStorageEnabled = true
        webViewSettings.loadWithOverviewMode = true
        webViewSettings.useWideViewPort = true
        webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // With this mode a cached copy is used whenever one exists, and the network is used only
        // when there is none.
        webViewSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        // With no address nothing is loaded, but the sign and close buttons are still set up.
        if (url != null) {
            // The URL is appended as the viewer's url parameter, its own query characters encoded.
            url = "https://pdfpreview.example/pdf-view/?url=" + Uri.encode(url, ":/");
            webView.loadUrl(url)
        }
        ok.setOnClickListener {
            yltSign()
        }
        close.setOnClickListener {
            finish()
        }

    }

    private fun yltSign() {
        // The extra is read again here rather than kept from initView, so it is the raw address
        // and not the viewer address.
        ApiService.yltSign(intent.getStringExtra("data"), User.getSelf().id, object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(result: String?) {
                val responseResult = Utils.parseResponseResult(result)
                // showToastAll runs on the parsed result first, and then its returned value's
                // isSuccess decides whether to close; on failure the screen stays open.
                if (responseResult.showToastAll().isSuccess) {
                    finish()
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_yltpreview
    }

    override fun initData() {
    }

    companion object {

        @JvmStatic
        fun start(context: Context, pdfUrl: String) {
            context.startActivity(Intent(context, YLTPreViewActivity::class.java).putExtra("data", pdfUrl))
        }
    }

}
