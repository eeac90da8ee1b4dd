/*
 * Asks for a mobile number in a dialog with an edit field, an ok button and a cancel button. The
 * callbacks are stored through the two setter methods before the dialog is shown, and
 * onViewCreated wires the buttons. onStart makes the window background transparent, lets a tap
 * outside close the dialog and sets the width to 242 through dp2px. Ok passes the typed text on
 * only when it is exactly 11 characters long.
 */
package com.dalritix.doctor_hepler.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.common.dp2px

class DialogModifyMobileNum : DialogFragment() {
    /**
     * Both callbacks are set through the setters; one that is not set when its button is tapped
     * is skipped and the dialog only closes.
     */
    lateinit var onSelectOk: (String) -> Unit
    lateinit var onSelectCancel: () -> Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_modify_item_num, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.modifyNumCancel).setOnClickListener {
            if (::onSelectCancel.isInitialized) onSelectCancel()
            dialog?.dismiss()
        }
        requireView().findViewById<TextView>(R.id.modifyNumOk).setOnClickListener {
            // Any text that is not exactly 11 characters long, including empty text, shows a toast
            // and returns without closing, so the user can type again.
            if(requireView().findViewById<EditText>(R.id.mobileEditText).text.toString().length!=11){
                Utils.showToast("请输入正确的手机格式")
                return@setOnClickListener
            }
            // The field is read a second time, and its text is passed exactly as typed, with no
            // trimming.
            if (::onSelectOk.isInitialized) onSelectOk(requireView().findViewById<EditText>(R.id.mobileEditText).text.toString())
            dialog?.dismiss()
        }
    }

    /**
     * This has the same effect as assigning onSelectOk directly; it must be called before ok is
     * tapped for the callback to run.
     */
    fun setOnSelectOkF(onSelectOk: (String) -> Unit) {
        this.onSelectOk = onSelectOk
    }
    fun setonSelectCancelF(onSelectCancel: () -> Unit) {
        this.onSelectCancel = onSelectCancel
    }
    override fun onStart() {
        super.onStart()
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val window = dialog?.window
        // Closing the dialog by a tap outside does not run onSelectCancel, because only the cancel
        // button calls it.
        dialog!!.setCanceledOnTouchOutside(true);
        val params = window?.attributes
        params?.width = requireContext().dp2px(242f)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }
}
