/*
 * Shows a received file message and lets the user download, pause or open its attachment. start
 * puts the message in the intent; initView reads it back, picks an icon and sets the first state.
 * downloadStatus decides what onItemClick does and which label is shown. SDK observers are
 * registered in onCreate and removed in onDestroy; they move the state to done or failed on status
 * changes and update the progress text on attachment progress events. The codes are 0 idle, 1
 * downloading, 2 downloaded, 3 failed and 4 paused.
 */
package com.netease.nim.uikit.business.session.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.netease.nim.uikit.R
import com.netease.nim.uikit.common.activity.UI
import com.netease.nim.uikit.common.util.file.FileUtil
import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.simple.eventbus.EventBus

class IMFileDownloadActivity : UI() {

    companion object {
        /**
         * This intent extra key carries the message. initView reads it with getSerializableExtra,
         * so the message travels as a Serializable.
         */
        const val MSG_DATA = "MSG_DATA";

        @JvmStatic
        fun start(context: Context, message: IMMessage) {
            val intent = Intent(context, IMFileDownloadActivity::class.java).putExtra(
                MSG_DATA, message
            )

            context.startActivity(intent)
        }
    }

    private var message: IMMessage? = null;
    private var attachment: FileAttachment? = null
    private var downIcon: ImageView? = null
    private var fileSizeTv: TextView? = null
    /**
     * This handle is non-null only while a download started here is running; success or
     * stopDownload clears it, and stopDownload does nothing when it is null.
     */
    private var downloadFuture: AbortableFuture<*>? = null
    /**
     * Besides the three codes noted, 3 means failed and 4 means paused.
     */
    private var downloadStatus = 0 // 0表示无状态，1表示正在下载，2表示下载完成
    /**
     * This is the fraction last shown on screen, used to limit progress text updates to steps of
     * about 10%.
     */
    private var lastPercent: Float = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nim_file_download_activity)
        // Pairs with registerObservers(false) in onDestroy, so observers live exactly as long as
        // the activity.
        registerObservers(true)
        initView()
    }

    private fun registerObservers(register: Boolean) {
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeMsgStatus(statusObserver, register)
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeAttachmentProgress(attachmentProgressObserver, register)
    }

    private fun initView() {
        // The safe casts leave message and attachment null if the extra is missing or of another
        // type; later code reads them through ?. calls.
        message = intent.getSerializableExtra(MSG_DATA) as? IMMessage;
        attachment = message?.attachment as? FileAttachment;
        downIcon = findViewById(R.id.downIcon);
        fileSizeTv = findViewById(R.id.fileSize);
        val fileIcon: ImageView = findViewById(R.id.fileIcon);
        val fileName: TextView = findViewById(R.id.fileName);
        findViewById<View>(R.id.backIv).setOnClickListener {
            finish();
        }
        findViewById<TextView>(R.id.titleTv).text = attachment?.displayName ?: "";
        fileName.text = attachment?.displayName;
        findViewById<View>(R.id.downloadBtn).setOnClickListener {
            onItemClick();
        }
        // The extension groups match the types FileAction accepts; any other extension, or none,
        // gets the unsupported icon.
        val iconRes: Int = when (attachment?.extension ?: "") {
            "ppt", "PPT", "pptx", "PPTX" -> R.drawable.nim_message_item_ppt
            "pdf", "PDF" -> R.drawable.nim_message_item_pdf
            "doc", "DOC", "docx", "DOCX" -> R.drawable.nim_message_item_word
            "xlsx", "XLSX", "xls", "XLS" -> R.drawable.nim_message_item_xls
            else -> R.drawable.nim_unsupport_mime_type
        }

        Glide.with(this).load(iconRes).into(fileIcon)
        checkoutDownloadStatus()
    }

    /**
     * This only promotes the state to 2 when the attachment is already on disk; otherwise the
     * current state, normally 0, is kept.
     */
    private fun checkoutDownloadStatus() {
        if (isFileHasDownloaded(message)) {
            downloadStatus = 2
        }

        var lenStr = FileUtil.formatFileSize(attachment?.size ?: 0)
        setDownloadStatus(downloadStatus, lenStr)
    }

    /**
     * The downloading label always starts at 0; the progress observer replaces it with real
     * figures as events arrive.
     */
    private fun setDownloadStatus(status: Int, lenStr: String) {
        when (status) {
            0 -> {
                downIcon?.visibility = View.VISIBLE;
                fileSizeTv?.text = "下载（" + lenStr + "）"
            }
            1 -> {
                downIcon?.visibility = View.GONE;
                fileSizeTv?.text = "下载中（0/" + lenStr + "）"
            }
            2 -> {
                downIcon?.visibility = View.GONE;
                fileSizeTv?.text = "打开文件"
            }
            3 -> {
                downIcon?.visibility = View.GONE;
                fileSizeTv?.text = "下载失败"
            }
            4 -> {
                downIcon?.visibility = View.GONE;
                fileSizeTv?.text = "下载暂停"
            }
        }
    }

    /**
     * Status 1 pauses, 2 opens the file, and 0 or 4 starts a download; 3 (failed) does nothing
     * except refresh the label below.
     */
    fun onItemClick() {
        if (downloadStatus == 1) {
            // 正在下载
            stopDownload();
        } else if (downloadStatus == 2) {
            // 打开文件
            openFile(message?.attachment as FileAttachment)
        } else if (downloadStatus == 0 || downloadStatus == 4) {
            // 触发下载
            if (message != null) {
                // The message is re-read by uuid to get the stored copy, falling back to the copy
                // from the intent if the query finds nothing.
                val msg = NIMClient.getService(MsgService::class.java)
                    .queryMessageListByUuidBlock(arrayListOf(message?.uuid))
                val newMessage = if (msg != null && msg.size > 0) msg.get(0) else message;
                downloadFuture = NIMClient.getService(MsgService::class.java)
                    .downloadAttachment(newMessage, false)
                // Resetting this to 0 makes the first progress event of the new download show
                // through the lastPercent == 0 branch.
                lastPercent = 0f
                downloadStatus = 1
            }
        }

        // The label is refreshed after every click, so a pause started above shows the paused text
        // here.
        val lenStr = FileUtil.formatFileSize(attachment?.size ?: 0)
        setDownloadStatus(downloadStatus, lenStr)
    }

    /**
     * Only a lowercase "pdf" is posted as [displayName, path] under the START_WEB_ACTIVITY tag;
     * other types go to FileUtil.getOfficeFileIntent. An empty path returns without feedback.
     */
    private fun openFile(attachment: FileAttachment) {
        val extension = attachment.extension
        val filePath = attachment.path

        if (TextUtils.isEmpty(filePath)) {
            return
        }

        if ("pdf" == extension) {
            val data = ArrayList<String>()
            data.add(attachment.displayName)
            data.add(filePath)
            EventBus.getDefault().post(data, "START_WEB_ACTIVITY")
        } else {
            FileUtil.getOfficeFileIntent(this, filePath, extension)
        }
    }

    /**
     * A file counts as downloaded only when its status is transferred and it also has a non-empty
     * local path.
     */
    private fun isFileHasDownloaded(msg: IMMessage?): Boolean {
        if (msg != null) {
            if (msg.attachStatus === AttachStatusEnum.transferred) {
                val attachment = msg.attachment as FileAttachment
                if (!TextUtils.isEmpty(attachment.path)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The status becomes 4 only if a future existed, so calling this when idle or finished leaves
     * the state alone.
     */
    private fun stopDownload() {
        if (downloadFuture != null) {
            downloadFuture?.abort()
            downloadFuture = null
            downloadStatus = 4
        }
    }

    /**
     * Any running download is aborted before the activity leaves.
     */
    override fun onDestroy() {
        stopDownload();
        super.onDestroy()
        registerObservers(false)
    }

    /**
     * Failure and success set the views directly instead of going through setDownloadStatus.
     */
    private fun onDownloadFailed() {
        downIcon?.visibility = View.GONE;
        fileSizeTv?.text = "下载失败"
        downloadStatus = 3
    }

    private fun onDownloadSuccess(message: IMMessage) {
        downloadFuture = null
        downIcon?.visibility = View.GONE;
        fileSizeTv?.text = "打开文件"
        downloadStatus = 2
    }

    /**
     * The text comes from the download_progress_description format, filled with the label and both
     * sizes formatted by FileUtil.formatFileSize.
     */
    fun setDownloadProgress(label: String, progress: Long, total: Long) {
        downIcon?.visibility = View.GONE;
        if(fileSizeTv != null) {
            var format = getString(R.string.download_progress_description)
            var text = String.format(
                format,
                label,
                FileUtil.formatFileSize(progress),
                FileUtil.formatFileSize(total)
            )

            fileSizeTv?.text = text
        }

    }

    /**
     * Events for other messages, or events arriving after the activity is destroyed, are ignored.
     */
    private val statusObserver = Observer<IMMessage> { _message ->
        if (!_message.isTheSame(message) || isDestroyedCompatible) {
            return@Observer
        }

        // Success is checked first, so a fail status is only acted on when the file is not already
        // transferred with a local path.
        if (isFileHasDownloaded(_message)) {
            onDownloadSuccess(_message)
        } else if (_message.attachStatus === AttachStatusEnum.fail) {
            onDownloadFailed()
        }
    }

    private val attachmentProgressObserver = object : Observer<AttachmentProgress> {
        override fun onEvent(progress: AttachmentProgress) {
            if (progress.uuid != message?.uuid) {
                return
            }
            val total = progress.total
            var transferred = progress.transferred
            // For example, 250 of 1000 gives 0.25; a value above 1 is clamped, along with
            // transferred, to the total.
            var thisPercent = transferred.toFloat()/total
            if (thisPercent > 1) {
                transferred = total
                thisPercent = 1f
            }
            // With lastPercent 0.25, an event at 0.30 is skipped and one at 0.36 is shown. The
            // first update shows through the lastPercent == 0 branch, and reaching 1.0 shows once
            // through the last branch.
            if (thisPercent - lastPercent >= 0.1) {
                lastPercent = thisPercent
                setDownloadProgress(getString(R.string.downloading), transferred, total)
            } else if (lastPercent == 0f) {
                lastPercent = thisPercent
                setDownloadProgress(getString(R.string.downloading), transferred, total)
            } else if (thisPercent == 1f && lastPercent != 1f) {
                lastPercent = thisPercent
                setDownloadProgress(getString(R.string.downloading), transferred, total)
            }
        }
    }
}
