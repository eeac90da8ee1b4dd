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

class DialogSHowUnPassReason(val reason: String, val onModifySelected: () -> Unit) : DialogFragment() {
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
            // Dismiss is requested before the callback runs.
            dialog?.dismiss()
            onModifySelected()
        }
        // The reason is shown exactly as passed in.
        requireView().findViewById<TextView>(R.id.reasonText).text=reason
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Closing by an outside touch does not call onModifySelected.
        dialog!!.setCanceledOnTouchOutside(true)
        val params = window?.attributes
        // 347 dp wide and centred, with the height following the content.
        params?.width = requireContext().dp2px(347f)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        window?.attributes = params


    }


}
