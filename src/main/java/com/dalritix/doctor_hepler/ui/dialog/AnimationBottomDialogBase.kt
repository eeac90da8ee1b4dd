/*
 * A base for dialogs that slide in at the bottom of the screen: subclasses give only a layout
 * through getLayoutId. onCreateView inflates it and starts the translate animation, and onStart
 * turns the window into a transparent, full-width strip whose height fits the content.
 */
package com.dalritix.doctor_hepler.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import com.dalritix.doctor_hepler.R

abstract class AnimationBottomDialogBase : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), null)
        val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.translate)
        view.startAnimation(animation)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Not cancelable, so neither Back nor a touch outside closes it, and subclasses must
        // dismiss it themselves.
        dialog?.setCancelable(false)
        val w  = dialog?.window
        w?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = w?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        w?.attributes = lp
    }

    abstract fun getLayoutId(): Int
}
