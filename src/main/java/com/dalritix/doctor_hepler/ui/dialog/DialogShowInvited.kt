package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalritix.doctor_hepler.R

/**
 * Tells that the invitation went to the member named by the "userName" argument. onConfirm runs
 * after the dialog has closed; the dialog closes only through its button. onConfirm is not kept when
 * the system recreates the dialog (a rotation): the button then only closes it.
 */
class DialogShowInvited() : DialogFragment() {
    private var onConfirm: (() -> Unit)? = null

    constructor(onConfirm: () -> Unit) : this() {
        this.onConfirm = onConfirm
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_show_invited, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        val userName = arguments?.getString("userName") ?: ""
        view.findViewById<TextView>(R.id.content).text = "已向${userName}发出邀请，对方同意后即可加入团队"
        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
    }
}
