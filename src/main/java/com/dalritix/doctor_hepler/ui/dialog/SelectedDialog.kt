/*
 * Shows a tittle and two option texts read from the fragment arguments, and reports the tapped
 * option as position 0 or 1. Tapping an option dismisses the dialog, then calls the listener
 * passed to setListener if one was set. onStart makes the window background transparent and
 * centres the window at a fixed 240dp width, with a height that wraps its content.
 */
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

class SelectedDialog : DialogFragment() {

    companion object {
        val TITTLE_KEY = "tittle"
        val SELECT_ONE_KEY = "selectedOne"
        val SELECT_TWO_KEY = "selectedTwo"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_selected, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any missing key gives null, which blanks that text rather than keeping the layout's
        // text.
        val tittle = arguments?.getString(TITTLE_KEY)
        val selectedOne = arguments?.getString(SELECT_ONE_KEY)
        val selectedTwo = arguments?.getString(SELECT_TWO_KEY)


        requireView().findViewById<TextView>(R.id.tittle).text = tittle
        requireView().findViewById<TextView>(R.id.selectedOne).text = selectedOne
        requireView().findViewById<TextView>(R.id.selectedOne).setOnClickListener {
            dialog?.dismiss()
            // The isInitialized check avoids the exception that reading an unset lateinit property
            // throws.
            if (::onSelectedListener.isInitialized) onSelectedListener.invoke( 0)
        }
        requireView().findViewById<TextView>(R.id.selectedTwo).text = selectedTwo
        requireView().findViewById<TextView>(R.id.selectedTwo).setOnClickListener {
            dialog?.dismiss()
            if (::onSelectedListener.isInitialized) onSelectedListener.invoke(1)
        }
    }

    /**
     * Set through setListener; if it is not set when an option is tapped, the tap only
     * dismisses the dialog.
     */
    lateinit var onSelectedListener: (position : Int) -> Unit

    /**
     * Call this before an option can be tapped. The listener is not stored in the arguments, so it
     * is lost if the system recreates the dialog.
     */
    fun setListener(onSelectedListener: (position : Int) -> Unit) {
        this.onSelectedListener = onSelectedListener
    }

    override fun onStart() {
        super.onStart()

        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val window = dialog?.window
        // Dismissing by a touch outside does not call the listener.
        dialog!!.setCanceledOnTouchOutside(true)
        val params = window?.attributes

        // The 240dp width is converted to pixels by dp2px, with no fallback for a missing context
        // here.
        params?.width = context!!.dp2px(240f)
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER // 屏幕正中间显示dialog
        window?.attributes = params
    }


}
