/*
 * Shows one remote file on a screen: it reads the file URL and an optional title from the
 * launching Intent, picks an icon by extension, and lets the user download the file to the app's
 * external Downloads folder or open it once it is there. One integer, downloadStatus, decides what
 * the button does and what text is shown. The EasyHttp download callbacks change that integer and
 * then call setDownloadStatus to redraw. If a cached copy of the URL still exists on disk,
 * initView goes straight to the finished state.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.netease.nim.uikit.common.util.file.FileUtil
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.FileKit
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.Utils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.DownloadProgressCallBack
import com.zhouyou.http.exception.ApiException
import io.reactivex.disposables.Disposable
import java.io.File

class FileDownloadActivity : BaseToolbarActivity() {

    var titleStr: String? = null

    var fileUrl: String = ""
    var fileNameStr: String? = null
    private var localPath = ""

    var gson = Gson()

    var disposable: Disposable? = null

    /**
     * 0 is ready, 1 is downloading, 2 is finished, 3 is failed and 4 is paused, as labelled in
     * setDownloadStatus.
     */
    var downloadStatus = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_file_download
    }

    override fun initData() {
    }

    override fun initView() {
        // With no URL the screen shows a toast and returns early, so the button never gets a click
        // listener.
        fileUrl = intent.getStringExtra("data") ?: ""
        if (TextUtils.isEmpty(fileUrl)) {
            Utils.toast("文件路径不正确")
            return
        }
        // The title falls back in order: the Intent title, then the file name taken from the URL
        // path, then an empty string.
        titleStr = intent.getStringExtra(TITLE) ?: FileUtil.getFileNameFromPath(fileUrl) ?: ""
        fileNameStr = FileKit.getFileName(titleStr, fileUrl)
        setTitle(titleStr).setMaxLine(1)
        hideEmptyView()
        // Only all-lowercase or all-uppercase extensions match, so an extension such as "Pdf" gets
        // the unsupported icon.
        val icon = when (FileUtil.getExtensionName(fileUrl)) {
            "DOC", "doc", "DOCX", "docx" -> R.drawable.nim_message_item_word
            "PDF", "pdf" -> R.drawable.nim_message_item_pdf
            "PPT", "ppt", "PPTX", "pptx" -> R.drawable.nim_message_item_ppt
            "XLS", "xls", "XLSX", "xlsx" -> R.drawable.nim_message_item_xls
            else -> R.drawable.nim_unsupport_mime_type
        }
        Glide.with(this).load(icon).into(findViewById<ImageView>(R.id.fileIcon))

        findViewById<TextView>(R.id.fileName).text = fileNameStr

        findViewById<QMUIRoundLinearLayout>(R.id.downloadBtn).setOnClickListener {
            // Taps in state 1 are ignored, so a running download is never started a second time.
            if (downloadStatus == 0 || downloadStatus == 3 || downloadStatus == 4) {
                downLoadFile()
            }else if (downloadStatus == 2) {
                openFile()
            }
        }

        // The existence check skips a cached path whose file has since been deleted, and the
        // screen then stays ready to download.
        val cacheFile = FileKit.getCacheFile(fileUrl)
        if (cacheFile != null && File(cacheFile).exists()) {
            downloadStatus = 2
            localPath = cacheFile
            setDownloadStatus(0, 0)
        }
    }

    private fun downLoadFile() {
        val savePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
        // The subscription is kept so onDestroy can cancel an unfinished download.
        disposable = EasyHttp.downLoad(fileUrl)
                .savePath(savePath)
                .saveName(fileNameStr)
                .execute(object : DownloadProgressCallBack<String>() {
                    // Each progress tick redraws the label, for example 512 KB of 2 MB shows both
                    // sizes formatted in the download_progress_description string.
                    override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                        downloadStatus = 1
                        setDownloadStatus(bytesRead, contentLength)
                    }

                    override fun onStart() {
                        downloadStatus = 1
                        setDownloadStatus(0, 0)
                    }

                    // The saved path becomes localPath, which openFile and the cache entry both
                    // use.
                    override fun onComplete(path: String) {
                        downloadStatus = 2
                        localPath = path
                        setDownloadStatus(0, 0)
                    }

                    override fun onError(e: ApiException) {
                        e.printStackTrace()
                        downloadStatus = 3
                        setDownloadStatus(0, 0)
                    }
                })
    }

    /**
     * Only state 1 reads progress and total; the other states are called with 0, 0.
     */
    private fun setDownloadStatus(progress: Long?, total: Long?) {

        when (downloadStatus) {
            0 -> {
                //准备下载
                findViewById<ImageView>(R.id.downIcon)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.fileSize)?.text = "下载"
            }
            1 -> {
                //正在下载
                findViewById<ImageView>(R.id.downIcon)?.visibility = View.GONE
                findViewById<TextView>(R.id.fileSize)?.text = getString(R.string.download_progress_description)
                    .format("下载中 ", FileUtil.formatFileSize(progress ?: 0L), FileUtil.formatFileSize(total ?: 0L))
            }
            2 -> {
                findViewById<ImageView>(R.id.downIcon)?.visibility = View.GONE
                findViewById<TextView>(R.id.fileSize)?.text = "打开文件"

                // Each entry into state 2 records the URL to path mapping, and initView looks it
                // up on the next visit.
                FileKit.cacheFile(fileUrl, localPath)

                val suffix = FileUtil.getExtensionName(fileUrl)
                // The comparison is exact and lowercase, so only a "pdf" extension opens the
                // bottom dialog automatically once the file is ready.
                if ("pdf" == suffix) {
                    DialogUtilsKt.alertBottomOpenFile(this, titleStr ?: fileNameStr ?: "", localPath)
                }
            }
            3 -> {
                //下载失败
                findViewById<ImageView>(R.id.downIcon)?.visibility = View.GONE
                findViewById<TextView>(R.id.fileSize)?.text = "下载失败"
            }
            4 -> {
                //下载暂停
                findViewById<ImageView>(R.id.downIcon)?.visibility = View.GONE
                findViewById<TextView>(R.id.fileSize)?.text = "下载暂停"
            }
        }

    }

    /**
     * A "pdf" file opens in the bottom dialog; any other extension, including "PDF", is passed to
     * IntentHelper.shareFile.
     */
    private fun openFile() {
        val suffix = FileUtil.getExtensionName(fileUrl)
        if ("pdf" == suffix) {
            DialogUtilsKt.alertBottomOpenFile(this, titleStr ?: fileNameStr ?: "", localPath)
        } else {
            IntentHelper.shareFile(this, localPath)
        }
    }

    data class FileCacheModel(val md5: String, var fileUrl: String, var fileName: String, var localCachePath: String)

    override fun onDestroy() {
        super.onDestroy()
        /**
         * Disposing cancels the download subscription when the activity is destroyed.
         */
        disposable?.dispose()
    }

    companion object {

        private const val SAVE_PATH = "save_path"

        private const val TITLE = "title"

        /**
         * The URL goes under "data", which is the key initView reads; an empty URL ends setup with
         * a toast.
         */
        @JvmStatic
        fun start(context: Context, fileUrl: String, title: String?, savePath: String?) {
            val intent = Intent(context, FileDownloadActivity::class.java)
                    .putExtra("data", fileUrl)
                    .putExtra(TITLE, title)
                    .putExtra(SAVE_PATH, savePath)
            context.startActivity(intent)
        }

    }
}
