/*
 * Shows a notice whose content, tittle and confirm-button texts come from the fragment arguments
 * under the companion keys. The caller sets the confirm and cancel callbacks before showing it.
 * Each button dismisses the dialog first and then calls its own callback. onStart gives the window
 * a fixed width, centred, on a transparent background.
 */
package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.dp2px

class NoticeDialog : DialogFragment() {

    companion object {
        val TITTLE_KEY = "tittle"
        val CONTENT_KEY = "content"
        val CONFIRM_KEY = "confirm"
    }

    /**
     * These are plain fields, not arguments, so a dialog recreated by the system has no callbacks
     * and its buttons only dismiss it.
     */
    private var listener: (() -> Unit)? = null
    private var listenerCancel: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val contentView = view.findViewById<TextView>(R.id.content)
        // Content is set even when its key is missing, which leaves it blank, while tittle and
        // confirm keep the layout's text unless a value is given.
        contentView.text = arguments?.getString(CONTENT_KEY)
        arguments?.getString(TITTLE_KEY)?.let {
            view.findViewById<TextView>(R.id.tittle).text = it
        }
        arguments?.getString(CONFIRM_KEY)?.let {
            view.findViewById<TextView>(R.id.confirmButton).text = it
        }
        // A touch outside, allowed in onStart, also dismisses the dialog but calls neither
        // callback.
        view.findViewById<ImageView>(R.id.imageCancel).setOnClickListener {
            dialog?.dismiss()
            listenerCancel?.invoke()
        }
        view.findViewById<Button>(R.id.confirmButton).setOnClickListener {
            dialog?.dismiss()
            listener?.invoke()
        }
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun setOnCancelListener(listener: () -> Unit) {
        listenerCancel = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_notice, null)
    }

    override fun onStart() {
        super.onStart()

        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val window = dialog?.window
        dialog!!.setCanceledOnTouchOutside(true)
        val params = window?.attributes

        // Uses 500 pixels when the fragment has no context; the height is left unchanged.
        params?.width = context?.dp2px(270f) ?: 500
        params?.gravity = Gravity.CENTER // 屏幕正中间显示dialog
        window?.attributes = params
    }
}
