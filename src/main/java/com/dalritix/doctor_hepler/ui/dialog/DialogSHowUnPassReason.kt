/*
 * Shows the reason something did not pass, taken from the arguments, along with one modify
 * control. Tapping modify closes the dialog and then calls the stored callback. onStart lets a tap
 * outside close the dialog, then sizes the window and centres it.
 */
package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.dp2px

class DialogSHowUnPassReason() : DialogFragment() {
    /** Kept in the arguments, so a dialog the system recreates (a rotation) shows the same reason. */
    val reason: String get() = arguments?.getString(REASON_KEY) ?: ""
    /** Not kept when the system recreates the dialog: modify then only closes it. */
    private var onModifySelected: (() -> Unit)? = null

    constructor(reason: String, onModifySelected: () -> Unit) : this() {
        val bundle = Bundle()
        bundle.putString(REASON_KEY, reason)
        arguments = bundle
        this.onModifySelected = onModifySelected
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.show_unpass_reason, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.modifyText).setOnClickListener {
            // Closing is requested first, and the callback runs after that request.
            dialog?.dismiss()
            onModifySelected?.invoke()
        }
        requireView().findViewById<TextView>(R.id.reasonText).text=reason
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // dialog!! throws if onStart runs while the fragment has no dialog, as happens when
        // showsDialog is false.
        dialog!!.setCanceledOnTouchOutside(true)
        val params = window?.attributes
        // The width is 347 through dp2px, the height fits the content and the gravity is centre;
        // the changes are applied when the attributes are assigned back to the window.
        params?.width = requireContext().dp2px(347f)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        window?.attributes = params


    }

    companion object {
        const val REASON_KEY = "reason"
    }
}
