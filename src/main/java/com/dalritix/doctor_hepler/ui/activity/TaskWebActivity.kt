/*
 * Hosts task web pages in a web view and adjusts the top bar and back behaviour by page URL.
 * Callers build the intent through createIntent or startPage, which store the URL, the title and
 * the notBack flag, and onCreate reads the flag back. When notBack is set, the login face
 * detection page loses its left bar buttons on resume and ignores back presses. After each page
 * load, onPageFinishedInf clears the right bar buttons and then adds one of two things: an add
 * button that calls the page's doingTaskJoin script, or a refresh button, unless the page's URL is
 * in the hide list.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import com.google.gson.Gson
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R

class TaskWebActivity : AgentWebActivity() {

    companion object {
        /**
         * URL fragments matched with contains against each finished page. A match hides the
         * refresh button instead of adding one, but only when the add-button case below does not
         * apply first.
         */
        val hideRefreshUrls = arrayListOf(
            "/pages/versionTow/FormCase",
            "/pages/versionTow/FormIndex",
            "/pages/task/info/add",
            "/pages/task/info/attachmentToNew",
            "/pages/task/video/add",
            "/pages/customize/form/index",
            "/pages/task/fusion/planNewTask",
            "/pages/versionTow/scanResultPanel",
            "/pages/versionTow/scanRecordPanel",
            "/pages/versionTow/FaceVerify",
            "/pages/common/faceDetection",
            "/pages/center/faceDetection",
        )

        @JvmStatic
        fun createIntent(context: Context, url: String, title: String?, notBack: Boolean = true): Intent {
            val intent = Intent(context, TaskWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("data", notBack)
            return intent
        }

        @JvmStatic
        fun startPage(context: Context, url: String, title: String?, notBack: Boolean = true) {
            context.startActivity(createIntent(context, url, title, notBack))
        }
    }

    var notBack = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to true when the extra is missing, so back is blocked on the login face page
        // unless a caller passes false.
        notBack = intent.getBooleanExtra("data", true)
    }

    override fun onResume() {
        super.onResume()
        if (notBack) {
            if (mUrl.contains("/pages/center/loginFaceDetection")) {
                mTopBar.removeAllLeftViews()
            }
        }
    }

    override fun doOnBackPressed() {
        if (notBack) {
            if (mUrl.contains("/pages/center/loginFaceDetection")) {
                // Returning without calling super swallows the back press entirely on this page.
                return
            }
        }
        super.doOnBackPressed()
    }

    override fun onPageFinishedInf(view: WebView?, url: String?) {
        super.onPageFinishedInf(view, url)
        Log.d("TaskWebActivity", "onPageFinishedInf: $url")
        // 隐藏标题栏的刷新按钮
        mTopBar.removeAllRightViews()
        // 添加下 视频 图文的按钮
        val isCommitRecordIndex = url?.contains("/commitRecordIndex") == true
        // taskType only counts on a commitRecordIndex URL. The add button below also needs
        // taskStatus=doing.
        val isCommitRecordIndexMedia = isCommitRecordIndex && url?.contains("taskType=video") == true
        val isCommitRecordIndexConsult = isCommitRecordIndex && url?.contains("taskType=pop_consult") == true
        // This path also contains /commitRecordIndex, so a video or pop_consult taskType on it
        // still picks that page type first.
        val isTaskOtherCommitRecordIndex = url?.contains("/task/other/components/commitRecordIndex") == true
        // 哪些页面需要隐藏刷新按钮
        val hideRefresh = hideRefreshUrls.any { url?.contains(it) == true }
        // Example: .../commitRecordIndex?taskType=video&taskStatus=doing adds the button, which
        // sends pageType video. The refresh branch is skipped.
        if ((isCommitRecordIndexMedia || isCommitRecordIndexConsult || isTaskOtherCommitRecordIndex)
            && url?.contains("taskStatus=doing") == true
        ) {
            mTopBar.addRightImageButton(R.mipmap.icon_title_add, QMUIViewHelper.generateViewId())
                .setOnClickListener {
                    val pageType = if (isCommitRecordIndexMedia) "video" else if (isCommitRecordIndexConsult) "pop_consult" else "custom"
                    // Takes the text between the first and second '?'. For
                    // ...?taskType=video&taskStatus=doing this gives
                    // "?taskType=video&taskStatus=doing".
                    var urlParameter = "?${url!!.split("?")[1]}"
                    val params = Data(pageType, urlParameter)
                    // Serialised to
                    // {"pageType":"video","urlParameter":"?taskType=video&taskStatus=doing"} and
                    // passed as the script argument.
                    val args = Gson().toJson(params)
                    Log.d("TaskWebActivity", "doingTaskJoin:($args)")
                    mWebView.loadUrl("javascript:doingTaskJoin($args)")
                }
        } else {
            if (hideRefresh) {
                isHiddenRefreshButton("1")
            } else {
                addRightRefreshButton()
            }
        }
    }

    /**
     * The property names become the JSON keys that doingTaskJoin receives.
     */
    data class Data(var pageType: String, var urlParameter: String)

    /**
     * Always false, so dragging back is off for every page this activity shows.
     */
    override fun canDragBack(): Boolean {
        return false
    }

}
