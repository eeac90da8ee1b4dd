package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.IntentHelper

import kotlin.jvm.JvmStatic

/**
 * Web page screen that adds a share button for a local file on top of AgentWebActivity.
 * startPage() puts the url, title and file path into the intent, and init() runs the parent setup,
 * reads the path and wires the button.
 */
class WebFileShareActivity : AgentWebActivity() {
    /**
     * May be null when the caller passes no path; it is handed on unchanged.
     */
    private var filePath: String? = null

    companion object {
        private const val TAG = "WebFileShareActivity"
        private const val EXTRA_FILE_PATH = "extra_file_path"

        @JvmStatic
        fun startPage(context: Context, url: String, title: String?, filePath: String?) {
            val intent = Intent(context, WebFileShareActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra(EXTRA_FILE_PATH, filePath)
            context.startActivity(intent)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        // Read after super.init(), so the parent's setup finishes before this screen's extras are
        // used.
        filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        Log.d(TAG, "init: filePath: $filePath")
        // filePath is read when the button is clicked, not when the listener is created.
        findViewById<QMUIRoundButton>(R.id.shareOpen).setOnClickListener { IntentHelper.shareFile(this, filePath) }
    }

    /**
     * This layout must contain shareOpen, or the lookup in init() finds no button.
     */
    override fun getLayoutId(): Int { return R.layout.layout_web_file_share }
}
