/*
 * Shows a dialog with a tip text, a hint text, a radio group of choices, a confirm control and a
 * cancel control. The texts travel in the fragment arguments, while the listener lives only in a
 * field. onViewCreated fills the views and wires the clicks, and onStart then sizes the window.
 * Confirm passes the label of the last checked radio button to the listener and closes the dialog;
 * cancel only closes it.
 */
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

class DialogEndAdvisory() : DialogFragment() {
    /** Kept in the arguments, so a dialog the system recreates (a rotation) shows the same. */
    val tip: String get() = arguments?.getString(TIP_KEY) ?: ""
    /**
     * Same as tip, but read under HINT_KEY; it is empty when there are no arguments or no such
     * key.
     */
    val hint: String get() = arguments?.getString(HINT_KEY) ?: ""
    /** Not kept when the system recreates the dialog: confirm then only closes it. */
    private var onConfimListener: ((String) -> Unit)? = null

    constructor(tip: String, hint: String, onConfimListener: (String) -> Unit) : this() {
        val bundle = Bundle()
        bundle.putString(TIP_KEY, tip)
        bundle.putString(HINT_KEY, hint)
        arguments = bundle
        this.onConfimListener = onConfimListener
    }

    /**
     * This label goes to the listener when no radio button has been checked; each check replaces
     * it with the checked button's text.
     */
    var selected="完成患者咨询"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with no parent, so the width and height of its root are not
        // applied; onStart sets the window size instead.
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
            onConfimListener?.invoke(selected)
            dialog?.dismiss()
        }
        requireView().findViewById<ImageView>(R.id.cancel).setOnClickListener {
            dialog?.dismiss()
        }
    }


    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // requireNotNull throws if the dialog or its window is missing. By onStart the window
        // exists and can be sized: 300 through dp2px wide and as tall as its content.
        val window = requireNotNull(dialog?.window)
        val params = window.attributes
        params.width = requireContext().dp2px(300f)
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    companion object {
        const val TIP_KEY = "tip"
        const val HINT_KEY = "hint"
    }
}
