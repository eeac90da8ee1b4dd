package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.dp2px

class AdvisoryNoticeDialog() : DialogFragment(){
    /** Kept in the arguments, so a dialog the system recreates shows the same service. */
    val tittle: String get() = arguments?.getString(TITTLE_KEY) ?: ""
    /**
     * Not kept when the system recreates the dialog (a rotation): confirm then only closes it, and
     * the switch stays as the server has it.
     */
    private var onConfirm: (() -> Unit)? = null

    constructor(tittle: String, onConfirm: () -> Unit) : this() {
        val bundle = Bundle()
        bundle.putString(TITTLE_KEY, tittle)
        arguments = bundle
        this.onConfirm = onConfirm
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the root's layout params are ignored and onStart sets the
        // window size instead.
        return inflater.inflate(R.layout.dialog_advisory_notice,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // advisory_notice_tittle is a format string, and tittle fills its placeholder.
        val content = String.format(context!!.getString(R.string.advisory_notice_tittle),tittle)
        requireView().findViewById<TextView>(R.id.contentString).text = content
        requireView().findViewById<TextView>(R.id.noticeDialogConfirm).setOnClickListener {
            // onConfirm runs before dismissal, while the view is still attached.
            onConfirm?.invoke()
            dialog?.dismiss()
        }
    }
    override fun onStart() {
        super.onStart()
        // The window is sized in onStart, after the dialog exists: 270 by 235 dp, centred.
        val w = dialog?.window
        dialog!!.setCanceledOnTouchOutside(true)
        val lp = w?.attributes
        lp?.width = context!!.dp2px(270f)
        lp?.height = context!!.dp2px(235f)
        lp?.gravity = Gravity.CENTER
        w?.attributes = lp
    }

    companion object {
        const val TITTLE_KEY = "tittle"
    }
}
