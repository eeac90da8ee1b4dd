/*
 * Shows a static help screen titled 帮助 on the toolbar base activity. It loads no data, and start
 * launches it without extras.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity

class MedicalTaskHelpActivity : BaseToolbarActivity() {

    override fun initView() {
        setTitle("帮助")
        // The content comes entirely from the layout, so the base empty view is hidden right away.
        hideEmptyView()
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_medical_task_help
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MedicalTaskHelpActivity::class.java))
        }
    }
}
