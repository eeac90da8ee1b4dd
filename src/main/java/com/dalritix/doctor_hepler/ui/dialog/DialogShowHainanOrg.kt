package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalritix.doctor_hepler.R

class DialogShowHainanOrg() : DialogFragment() {
    /** Not kept when the system recreates the dialog (a rotation). */
    private var onConfirm: (() -> Unit)? = null

    constructor(onConfirm: () -> Unit) : this() {
        this.onConfirm = onConfirm
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_show_hainan_org, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The tap only calls onConfirm; the dialog stays open unless the caller dismisses it. A
        // recreated dialog, without onConfirm, closes.
        requireView().findViewById<TextView>(R.id.confirmButtonJoin).setOnClickListener {
            if (onConfirm != null) onConfirm!!.invoke() else dialog?.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Outside taps never close it; the back key still can, since cancelable is left unchanged.
        dialog!!.setCanceledOnTouchOutside(false)
        val params = window?.attributes

        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER // 屏幕正中间显示dialog
        window?.attributes = params
    }
}
