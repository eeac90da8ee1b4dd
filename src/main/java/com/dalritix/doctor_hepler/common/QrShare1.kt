package com.dalritix.doctor_hepler.common

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.delay

/*
 * The web page behind DialogUtilsKt.showQRShare1 draws the QR card and hands it back as a base64
 * image through "android.shareBitmap"; the sheet then offers the share items for that image.
 */

private const val QR_SHARE_TIMEOUT_MS = 15_000L

/**
 * The page's bridge: the image it sends ends the loading and fills the share items.
 */
class QrShare1AndroidInterface(
    private val activity: Context,
    private val loading: Dialog,
    private val bottomContainer: ViewGroup,
    private val recyclerView: RecyclerView,
    private val sheetDialog: BottomSheetDialog?
) {
    @JavascriptInterface
    fun shareBitmap(base64: String) {
        val bitmap = BitmapHelper.base64ToBitmap(base64)
        recyclerView.post {
            loading.dismiss()
            bottomContainer.visibility = View.VISIBLE
            DialogUtilsKt.setShareItem(recyclerView, activity, sheetDialog, bitmap)
        }
    }
}

/**
 * Hides the sheet's own loading view once the page has loaded.
 */
class QrShare1WebViewClient(private val loadingView: ViewGroup?) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        loadingView?.visibility = View.GONE
    }
}

/**
 * Passes the page's console lines to the log.
 */
class QrShare1WebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(message: android.webkit.ConsoleMessage?): Boolean {
        Log.d("QrShare1", "console: ${message?.message()}")
        return true
    }
}

/**
 * Keeps the share items hidden until the page sends its image; if none comes in time, the
 * loading ends and the sheet closes.
 */
suspend fun showQRShare1Loader(bottomContainer: ViewGroup, loading: Dialog, sheetDialog: BottomSheetDialog?) {
    bottomContainer.visibility = View.INVISIBLE
    delay(QR_SHARE_TIMEOUT_MS)
    if (bottomContainer.visibility != View.VISIBLE) {
        loading.dismiss()
        sheetDialog?.dismiss()
        Utils.toast("加载失败，请稍后重试")
    }
}
