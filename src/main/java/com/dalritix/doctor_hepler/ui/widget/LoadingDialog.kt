/*
 * Dialog that shows the dialog_loading_1 layout in the MQDialog style. A null activity throws when
 * the dialog is built.
 */
package com.dalritix.doctor_hepler.ui.widget

import android.app.Activity
import android.app.Dialog
import com.dalritix.doctor_hepler.R

class LoadingDialog constructor(activity: Activity?) : Dialog(activity!!, R.style.MQDialog) {

    init {
        setContentView(R.layout.dialog_loading_1)
    }
}
