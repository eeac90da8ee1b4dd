package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalritix.doctor_hepler.R

/**
 * Offers to create a team to a doctor who has none. "了解团队" runs onAbout, confirm closes the
 * dialog and runs onCreate, cancel only closes it. onAbout and onCreate are not kept when the system
 * recreates the dialog (a rotation): each button then only closes it.
 */
class DialogShowCreateMyTeam() : DialogFragment() {
    private var onAbout: (() -> Unit)? = null
    private var onCreate: (() -> Unit)? = null

    constructor(onAbout: () -> Unit, onCreate: () -> Unit) : this() {
        this.onAbout = onAbout
        this.onCreate = onCreate
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_show_create_my_team, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.content).text = "您还没有自己的团队，创建团队后即可邀请医生共同为患者签约服务"
        view.findViewById<TextView>(R.id.about).setOnClickListener { onAbout?.invoke() ?: dismiss() }
        view.findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.confirm).setOnClickListener {
            dismiss()
            onCreate?.invoke()
        }
    }
}
