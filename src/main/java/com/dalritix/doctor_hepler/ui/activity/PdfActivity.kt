/*
 * Shows a local PDF file whose title and path come in as intent extras set by start. It also
 * offers a button to share or open that file in another app. initData reads the extras, keeps the
 * path in filePath and passes it to loadPdf, which sets up the PDFView to scroll vertically from
 * the first page. A missing path, an exception during setup and a load error reported by the
 * viewer all lead to the empty view with the same unsupported-or-damaged message. The share button
 * reads filePath when clicked.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.TextView

import com.github.barteksc.pdfviewer.PDFView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.IntentHelper

import java.io.File

/**
 * 描述　:加载pdf
 */
class PdfActivity : BaseToolbarActivity() {

    /**
     * Set from the PATH_DATA extra in initData; stays null if that extra is missing.
     */
    var filePath: String? = null

    override fun getLayoutId(): Int = R.layout.pdf_activity

    override fun initView() {
        hideEmptyView()
        findViewById<QMUIRoundButton>(R.id.shareOpen).setOnClickListener {
            //点击分享打开
            val extension = "pdf"
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            IntentHelper.shareOpenFile(this, filePath, type)
        }
    }


    override fun initData() {
        val title = intent.getStringExtra(TITLE_DATA)
        setTitle(title)
        filePath = intent.getStringExtra(PATH_DATA)
        try {
            // A missing path is thrown as an exception so that it ends in the same catch branch as
            // setup failures.
            if (null == filePath) {
                throw RuntimeException("url为空")
            }
            loadPdf(filePath!!)
        } catch (e: Exception) {
            e.printStackTrace()
            showEmptyView()
            findViewById<TextView>(R.id.tv_empty).text = "不支持该文件类型或者文件已损坏"
        }

    }

    //加载pdf
    private fun loadPdf(path: String) {
        findViewById<PDFView>(R.id.pdfview)
            .fromFile(File(path))
            .defaultPage(0)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .spacing(10)
            .enableAnnotationRendering(true)
            .onDraw { canvas, pageWidth: Float, pageHeight: Float, displayedPage: Int ->
                Log.d(
                    TAG,
                    "onDraw: canvas:$canvas, pageWidth:$pageWidth,pageHeight:$pageHeight,displayedPage:$displayedPage"
                )
            }
            .onLoad { nbPages: Int ->
                Log.d(
                    TAG,
                    "onLoad: nbPages:$nbPages"
                )
            }
            .onPageChange { page: Int, pageCount: Int ->
                Log.d(
                    TAG,
                    "onPageChange: page:$page pageCount:$pageCount"
                )
            }
            .onError {
                // Load errors come back through this callback instead of being thrown, so the
                // catch in initData never sees them and the same fallback is repeated here.
                showEmptyView()
                findViewById<TextView>(R.id.tv_empty).text = "不支持该文件类型或者文件已损坏"
            }
            .load()
    }

    companion object {
        private const val TAG = "PdfActivity"
        private const val TITLE_DATA = "TITLE_DATA"
        private const val PATH_DATA = "PATH_DATA"

        /**
         * 打开文件
         */
        @JvmStatic
        fun start(context: Context, title: String, filePath: String) {

            val starter = Intent(context, PdfActivity::class.java)
                .putExtra(TITLE_DATA, title)
                .putExtra(PATH_DATA, filePath)

            context.startActivity(starter)
        }
    }
}
