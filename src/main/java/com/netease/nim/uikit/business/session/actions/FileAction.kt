/*
 * Lets the user pick a document with the system chooser, copies it into app storage, names the
 * copy by the MD5 of its content, and sends it as a file message. Once permissions are granted,
 * openFileExplorer launches the chooser, and its result comes back through onActivityResult into
 * onGetLocalFileResult. The extension is checked against SUFFIX_LIST before any bytes are copied.
 */
package com.netease.nim.uikit.business.session.actions

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import com.netease.nim.uikit.R
import com.netease.nim.uikit.common.util.file.AttachmentStore
import com.netease.nim.uikit.common.util.file.FileUtil
import com.netease.nim.uikit.common.util.storage.StorageType
import com.netease.nim.uikit.common.util.storage.StorageUtil
import com.netease.nim.uikit.common.util.string.MD5
import com.netease.nimlib.sdk.msg.MessageBuilder
import java.io.File
import java.io.FileOutputStream

class FileAction : BaseAction(R.drawable.nim_message_plus_file, R.string.input_panel_file) {

    override fun getPermission(): Array<String>? {
        return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    override fun onPermissionAccepted() {
        super.onPermissionAccepted()
        openFileExplorer()
    }

    /**
     * Only request code 3 is handled; data.data is the chosen content URI and may be null, which
     * onGetLocalFileResult reports as an unsupported file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        if (requestCode == 3) {
            onGetLocalFileResult(data.data)
        }
    }

    private fun onGetLocalFileResult(uri: Uri?) {
        if (uri == null) {
            Toast.makeText(activity, "文件格式不支持",Toast.LENGTH_SHORT).show()
            return
        }

        // The name comes from the DocumentFile wrapper because a content URI usually has no
        // readable file path; the extension is then cut from that name.
        val documentFile = DocumentFile.fromSingleUri(activity, uri);
        val fileName = documentFile?.name;
        val fileExt = FileUtil.getExtensionName(fileName)
        // For example, "report.PDF" gives "PDF", which is in SUFFIX_LIST and so passes, while
        // "notes.txt" is refused with a toast before anything is copied.
        val isValid = filterFile(fileExt)
        if (!isValid) {
            Toast.makeText(activity, "文件格式不支持",Toast.LENGTH_SHORT).show()
            return
        }

        val inputStream = activity.contentResolver.openInputStream(uri)

        // The copy is first written under a timestamp name, because the content hash can only be
        // computed once the bytes are on disk.
        val targetPath = StorageUtil.getWritePath(
            "${System.currentTimeMillis()}.${fileExt}",
            StorageType.TYPE_FILE
        );
        val outputStream = FileOutputStream(targetPath);

        // If the copy fails, the partial target file is deleted and the exception is rethrown; the
        // finally block closes both streams on every path.
        try {
            inputStream?.copyTo(outputStream);
            outputStream.flush();
        } catch (e: Exception) {
            outputStream.close();
            File(targetPath).delete()
            throw e
        } finally {
            outputStream.close();
            inputStream?.close();
        }

        // 以文件内容的MD5重命名
        val value = MD5.getStreamMD5(targetPath);
        // The stored file takes the content MD5 as its name, so identical content maps to the same
        // name; the picked name is still passed to the message as its last argument.
        val file = File(targetPath);
        val dstFile = File(file.parent, "${value}.${fileExt}")
        file.renameTo(dstFile)
        sendMessage(MessageBuilder.createFileMessage(getAccount(), getSessionType(), dstFile, fileName))
    }

    private fun openFileExplorer() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), makeRequestCode(3))
    }

    /**
     * Returns the DATA column of the first row when the query gives a cursor, the URI path when it
     * gives null, and null when anything throws.
     */
    private fun filePathFromIntent(intent: Uri): String? {
        var data: String? = null
        try {
            val cursor = activity.contentResolver.query(
                intent,
                null, null, null, null
            )

            if (cursor == null) {
                data = intent.path
            } else {
                cursor.moveToFirst()
                val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                data = cursor.getString(idx)
            }
        } catch (e: Exception) {
        }

        return data
    }

    private fun checkFile(file: String): Boolean {
        return AttachmentStore.isFileExist(file)
    }

    companion object {
        var TAG = "FileAction"

        /**
         * Upper- and lower-case forms are both listed because contains is case-sensitive, so a
         * mixed-case suffix such as "Pdf" does not match.
         */
        val SUFFIX_LIST = listOf(
            "ppt", "pptx", "pdf", "doc", "docx", "xls", "xlsx",
            "PPT", "PPTX", "PDF", "DOC", "DOCX", "XLS", "XLSX"
        )

        /**
         * Any suffix passes if the list holds "*"; otherwise the match must be exact.
         */
        fun filterFile(fileSuffix: String): Boolean {
            return SUFFIX_LIST.contains("*") || SUFFIX_LIST.contains(fileSuffix)
        }
    }
}
