/*
 * Renders a file message in the chat list. inflateContentView caches the three views from the
 * layout that getContentResId supplies, and bindContentView fills them from the message's
 * FileAttachment, picking an icon by extension. Tapping the item opens IMFileDownloadActivity for
 * extensions that FileAction.filterFile accepts, and otherwise shows a short toast.
 */
package com.netease.nim.uikit.business.session.viewholder

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.session.actions.FileAction
import com.netease.nim.uikit.business.session.activity.IMFileDownloadActivity
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.netease.nim.uikit.common.util.file.FileUtil
import com.netease.nimlib.sdk.msg.attachment.FileAttachment

/**
 * 文件消息项
 */
class MsgViewHolderFile(adapter: BaseMultiItemFetchLoadAdapter<*, *>) :
    MsgViewHolderBase(adapter) {
    /**
     * These are null until inflateContentView runs, and bindContentView and displayFileIcon rely
     * on it having run first.
     */
    var fileIcon: ImageView? = null
    var fileNameTv: TextView? = null
    var fileSizeTv: TextView? = null
    override fun inflateContentView() {
        fileIcon = findViewById(R.id.fileIcon)
        fileNameTv = findViewById(R.id.fileName)
        fileSizeTv = findViewById(R.id.fileSize)
    }

    override fun bindContentView() {
        // The cast throws if the message carries any other attachment type or none, so this holder
        // must only be bound to file messages.
        val attachment = message.attachment as FileAttachment
        fileNameTv?.text = attachment.displayName
        fileSizeTv?.text = FileUtil.formatFileSize(attachment.size)
        displayFileIcon(attachment)
    }

    private fun displayFileIcon(attachment: FileAttachment) {
        // A null extension or any unlisted value, such as "txt" or "Pdf", matches no case and gets
        // the generic unsupported-type icon.
        val ext = attachment.extension
        // Only all-upper or all-lower case extensions are recognised
        val resId = when (ext) {
            "DOC", "doc", "DOCX", "docx" -> R.drawable.nim_message_item_word
            "PDF", "pdf" -> R.drawable.nim_message_item_pdf
            "PPT", "ppt", "PPTX", "pptx" -> R.drawable.nim_message_item_ppt
            "XLS", "xls", "XLSX", "xlsx" -> R.drawable.nim_message_item_xls
            else -> R.drawable.nim_unsupport_mime_type
        }
        // fileIcon!! throws if this runs before inflateContentView has set the view.
        Glide.with(context)
            .load(resId)
            .into(fileIcon!!)
    }

    override fun getContentResId(): Int {
        return R.layout.nim_message_item_file
    }

    override fun onItemClick() {
        val attachment = message.attachment as FileAttachment
        val fileName = attachment.extension
        // Only the extension is passed to filterFile, not the full name. Accepted types go to the
        // download screen, and any other type only gets the toast.
        if (FileAction.filterFile(fileName)) IMFileDownloadActivity.start(
            context, message
        ) else {
            Toast.makeText(context, "文件格式不支持", Toast.LENGTH_SHORT).show()
        }
    }

    override fun leftBackground(): Int {
        return 0
    }

    override fun rightBackground(): Int {
        return 0
    }

    companion object {
        const val START_PDF_View = "START_WEB_ACTIVITY"
    }
}
