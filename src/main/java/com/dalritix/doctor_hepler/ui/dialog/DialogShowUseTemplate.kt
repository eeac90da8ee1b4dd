package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalritix.doctor_hepler.R

/**
 * Asks whether to use the template named by the "templateName" argument. Confirm closes the dialog
 * and then runs onConfirm; cancel only closes it. onConfirm is not kept when the system recreates
 * the dialog (a rotation): confirm then only closes it.
 */
class DialogShowUseTemplate() : DialogFragment() {
    private var onConfirm: (() -> Unit)? = null

    constructor(onConfirm: () -> Unit) : this() {
        this.onConfirm = onConfirm
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_show_use_template, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val templateName = arguments?.getString("templateName") ?: ""
        view.findViewById<TextView>(R.id.content).text = "确定使用模板“${templateName}”吗？"
        view.findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
    }
}
