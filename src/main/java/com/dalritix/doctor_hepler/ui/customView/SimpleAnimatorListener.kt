/*
 * An animator listener with empty callbacks, so subclasses override only the events they need.
 */
package com.dalritix.doctor_hepler.ui.customView

import android.animation.Animator

open class SimpleAnimatorListener :Animator.AnimatorListener{
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
