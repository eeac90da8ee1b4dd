package com.dalritix.doctor_hepler.ui.widget

import android.content.Context
import android.content.Intent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.DialogUtilsKt

/**
 * The customer-service sheet (online service or a call to the service phone) over whatever screen
 * asked for it, from H5 or Flutter pages; it closes with the sheet.
 */
class ServiceDialogActivity : TransparentActivity() {

    private var mDialog: BottomSheetDialog? = null

    override fun getLayout(): Int = R.layout.activity_bottom_dialog

    override fun initView() {
        mDialog = DialogUtilsKt.alertBottomHomeService(this).apply {
            setOnDismissListener { finish() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mDialog?.dismiss()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ServiceDialogActivity::class.java))
        }
    }
}
