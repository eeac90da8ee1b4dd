/*
 * Opens a web page for a pushed medical notice, with the URL, title and notice config carried in
 * the intent. When the config's isCloseBox is "0", the top bar loses its left-side views and back
 * presses are ignored. Drag-back is off for every notice.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent

import com.dalritix.doctor_hepler.model.MedicalNoticeConfig

import kotlin.jvm.JvmStatic

class NotifWebActivity : AgentWebActivity() {
    companion object {
        private const val TAG = "NotifWebActivity"

        private const val DATA = "data"

        @JvmStatic
        fun start(context: Context, pushNotification: MedicalNoticeConfig?, url: String, title: String?) {
            val intent = Intent(context, NotifWebActivity::class.java).putExtra("url", url).putExtra("title", title).putExtra(
                DATA, pushNotification)
            context.startActivity(intent)
        }
    }

    override fun canDragBack(): Boolean {
        return false
    }

    val noticeConfig: MedicalNoticeConfig?=null

    override fun initTopBar() {
        super.initTopBar()
        // The config is read from the intent here rather than from the noticeConfig field.
        val noticeConfig = intent.getSerializableExtra(DATA) as MedicalNoticeConfig
        if (noticeConfig.isCloseBox == "0") {

            // This removes every left-side view that super.initTopBar added, leaving no control to
            // leave the page.
            mTopBar.removeAllLeftViews()
        }
    }

    override fun doOnBackPressed() {
        // A notice that can't be closed ("0") ignores the back key too.
        if ((intent.getSerializableExtra(DATA) as? MedicalNoticeConfig)?.isCloseBox != "0") {
            super.doOnBackPressed()
        }
    }
}
