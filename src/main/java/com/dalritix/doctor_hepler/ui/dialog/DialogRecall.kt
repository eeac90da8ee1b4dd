/*
 * Reports the outcome of a recall, chosen by isSuccess, which sets the title and content texts for
 * each case. On failure the resubmit button is hidden. The close icon dismisses the dialog, while
 * resubmit only calls onResubmit and leaves the dialog open. onStart makes the window background
 * transparent.
 */
package com.dalritix.doctor_hepler.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalritix.doctor_hepler.R

/**
 * onResubmit may be null, and then the resubmit button does nothing. isSuccess is kept in the
 * arguments, so a dialog the system recreates (a rotation) says the same; onResubmit is not kept.
 */
class DialogRecall() : DialogFragment() {
    val isSuccess: Boolean get() = arguments?.getBoolean(IS_SUCCESS_KEY) ?: false
    private var onResubmit: (() -> Unit)? = null

    constructor(isSuccess: Boolean, onResubmit: (() -> Unit)?) : this() {
        val bundle = Bundle()
        bundle.putBoolean(IS_SUCCESS_KEY, isSuccess)
        arguments = bundle
        this.onResubmit = onResubmit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.dialog_recall, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On success the resubmit button keeps the visibility the layout gives it. On failure it
        // is set to GONE, so its click listener below cannot be reached.
        if (isSuccess) {
            view.findViewById<TextView>(R.id.content).text = "您已成功撤回该处方，如果需要重新提交审核点击重新提交按钮进行修改并提交！"
            view.findViewById<TextView>(R.id.tittle).text = "撤回成功"
        } else {
            view.findViewById<TextView>(R.id.content).text = "由于该处方已被审核，您的撤回失败！"
            view.findViewById<TextView>(R.id.tittle).text = "撤回失败"
            view.findViewById<TextView>(R.id.reSubmit).visibility = View.GONE
        }
        view.findViewById<ImageView>(R.id.closeSym).setOnClickListener {
            dismiss()
        }
        // This does not dismiss the dialog; closing it is left to the close icon or to whatever
        // onResubmit does.
        view.findViewById<TextView>(R.id.reSubmit).setOnClickListener {
            onResubmit?.invoke()
        }

    }

    override fun onStart() {
        super.onStart()
        // With a transparent window background, only what the inflated layout itself draws is
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    companion object {
        const val IS_SUCCESS_KEY = "isSuccess"
    }
}
