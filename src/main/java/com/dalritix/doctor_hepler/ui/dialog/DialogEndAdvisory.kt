package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.dp2px

/**
 * Callback receives the checked option's label text rather than an id, so it depends on the
 * wording in the layout.
 */
class DialogEndAdvisory(val tip: String, val hint: String, val onConfimListener: (String) -> Unit) : DialogFragment() {
    /**
     * Passed on unchanged when no option is changed, because the change listener fires only when
     * the checked button changes.
     */
    var selected="完成患者咨询"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_end_advisory, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tip).text = tip
        requireView().findViewById<TextView>(R.id.hint).text = hint
        requireView().findViewById<RadioGroup>(R.id.group).setOnCheckedChangeListener { group, checkedId ->
            selected=group.findViewById<RadioButton>(checkedId).text.toString()
        }


        requireView().findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            onConfimListener(selected)
            dialog?.dismiss()
        }
        requireView().findViewById<ImageView>(R.id.cancel).setOnClickListener {
            dialog?.dismiss()
        }
    }


    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Throws if the dialog has no window.
        val window = requireNotNull(dialog?.window)
        val params = window.attributes
        params.width = requireContext().dp2px(300f)
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

}
