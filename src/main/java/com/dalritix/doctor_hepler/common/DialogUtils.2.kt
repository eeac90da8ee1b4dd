package com.dalritix.doctor_hepler.common

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.AutoSizeUtils

class DialogUtilsKt {
    companion object {

        @JvmStatic
        fun alertBottomDialog(activity: Context, str: String, call: Callback) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_alert, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val tvContent = view.findViewById<TextView>(R.id.hint)
            tvContent.text = str
            val tvCancel = view.findViewById<TextView>(R.id.cancel)
            tvCancel?.setOnClickListener { dialog.dismiss() }
            val tvOk = view.findViewById<TextView>(R.id.ok)
            // The sheet is dismissed before the callback runs, so the callback can open another
            // dialog.
            tvOk?.setOnClickListener {
                dialog.dismiss()
                call.call()
            }
        }

        @JvmStatic
        fun showQRShare(activity: Context, url: String?, imgType:String?,isHy:Boolean) {
            // Tenants other than ECN always get the web-based sheet for the fixed Api.YK_QR_CODE,
            // so url, imgType and isHy are ignored for them.
            if (!User.getSelf().isECNTenant) {
                val url = Api.YK_QR_CODE
                showQRShare1(activity, url)
                return
            }
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_share_bottom_qr, null)
            val mSheetDialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val dismiss = view.findViewById<TextView>(R.id.cancel)
            dismiss.setOnClickListener {
                mSheetDialog?.dismiss()
            }
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            // 创建要绘制的布局
            val qrLayout = view.findViewById<ViewGroup>(R.id.qrLayout)
            val hyViewContainer = view.findViewById<View>(R.id.hyViewContainer)

            val tvHospName = view.findViewById<TextView>(R.id.tvHospName)
            val ivAvatar = view.findViewById<ImageView>(R.id.avatar)
            val qrCode = view.findViewById<ImageView>(R.id.qrCode)
            val tvName = view.findViewById<TextView>(R.id.name)
            val tvDeptName = view.findViewById<TextView>(R.id.tvDeptName)
            val tvJobTitle = view.findViewById<TextView>(R.id.tvJobTitle)
            val tvInfo = view.findViewById<TextView>(R.id.tvInfo)
            val tvOrgName = view.findViewById<TextView>(R.id.tvOrgName)
            val loadingShare = view.findViewById<ViewGroup>(R.id.loading)
            val progressBar = loadingShare.findViewById<ProgressBar>(R.id.pb)

            // 设置ProgressBar进度条颜色
            val backgroundDrawable = progressBar.indeterminateDrawable.mutate()
            // -0x1 is 0xFFFFFFFF, opaque white. mutate() comes first so the tint stays on this
            // bar's drawable and does not spread through its shared state.
            backgroundDrawable.setColorFilter(-0x1, PorterDuff.Mode.SRC_IN)
            progressBar.indeterminateDrawable = backgroundDrawable

            val self = User.getSelf()

            if (isHy) {
                hyViewContainer.visibility = View.VISIBLE
            }

            // 填写医院名称、医生名称、科室名称、职称等基础信息
            self?.userMedicalOrg?.yznHosp?.hospName?.let { tvHospName.text = it }
            self?.userMedicalOrg?.yznHospDept?.deptName?.let { tvDeptName.text = it }
            self?.userMedicalInfo?.jobTitle?.let { tvJobTitle.text = it }
            tvName.text = self.realName

            ImageLoader.loadSelfAvatar(ivAvatar)

            // 生成二维码
            val formatSize = AutoSizeUtils.dp2px(activity, 128f)
            url?.apply {
                Log.d("TAG", "showQRShare: $this")
                // With imgType "2", url names an image to load, and drawing waits for the load
                // callback. Any other value encodes url itself as a QR code. When url is null,
                // drawToBitmap is never called.
                if ("2" == imgType) {
                    ImageLoader.intoCall(qrCode, this) {
                        drawToBitmap(qrLayout, recyclerView, activity, mSheetDialog, loadingShare)
                    }
                } else {
                    val qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(
                        this, formatSize, formatSize
                    )
                    qrCode.setImageBitmap(qrCodeBitmap)
                    drawToBitmap(qrLayout, recyclerView, activity, mSheetDialog, loadingShare)
                }
            }


            if (!self.isECNTenant) {
                tvInfo.text = "微信扫码关注"
                tvOrgName.text = "示例诊疗平台"
                tvOrgName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        /**
         * 点击事件分享
         */
        @JvmStatic
        fun showQRShare1(activity: Context, url: String) {
            // The toast appears at once, before the sheet or the page has loaded.
            Utils.toast("数据正在加载中请稍后")
            Log.d("showQRShare1", "showQRShare1: $url")
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_share_bottom_qr1, null)
            val mSheetDialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val dismiss = view.findViewById<TextView>(R.id.cancel)
            dismiss.setOnClickListener {
                mSheetDialog?.dismiss()
            }
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            // 创建要绘制的布局
            val qrLayout = view.findViewById<ViewGroup>(R.id.qrLayout)
            val bottomContainer = view.findViewById<ViewGroup>(R.id.bottomContainer)
            val loadingShare = view.findViewById<LinearLayout>(R.id.loading)
            val webView = view.findViewById<WebView>(R.id.webView)

            val webSettings: WebSettings = webView.settings
            //允许媒体自动播放
            webSettings.mediaPlaybackRequiresUserGesture = false
            //允许JS自动打开窗口
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            //支持DOM
            webSettings.domStorageEnabled = true
            //支持JS
            webSettings.javaScriptEnabled = true
            // A transparent WebView and background let the sheet's own layout show behind the
            // page.
            webView.setBackgroundColor(0)
            webView.background?.alpha = 0
            webSettings.javaScriptEnabled = true
            //支持DOM
            webSettings.domStorageEnabled = true
            webSettings.loadWithOverviewMode=true //缩放比列是否自适应手机后生效
            webSettings.useWideViewPort=true //此方法可以控制html标签的viewport属性是否有效
            webSettings.renderPriority = WebSettings.RenderPriority.HIGH
            // A cached copy is served whenever one exists, even if it is stale, and the network is
            // used only on a miss.
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

            // The context must be an Activity, or this cast throws before anything is loaded.
            val loading = Utils.showLoading(activity as Activity, null, true)
            loading.show()

            // The loader runs as a coroutine on the main thread, alongside the page load below.
            GlobalScope.launch(Dispatchers.Main) {
                showQRShare1Loader(bottomContainer, loading, mSheetDialog)
            }
            // The object is reachable from page scripts as "android". It is registered before
            // loadUrl so that it is available to the page loaded next.
            webView.addJavascriptInterface(
                QrShare1AndroidInterface(
                    activity,
                    loading,
                    bottomContainer,
                    recyclerView,
                    mSheetDialog
                ), "android"
            )
            webView.webViewClient = QrShare1WebViewClient(loadingShare)
            webView.webChromeClient = QrShare1WebChromeClient()
            webView.loadUrl(url)
        }
    }
}
