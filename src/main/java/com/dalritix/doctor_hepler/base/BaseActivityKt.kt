/*
 * Base for screens that, in onCreate, inflate the slide-in and slide-out transition resources and
 * set them as the window's enter and exit transitions; subclasses must also supply a layout id and
 * a view-setup method, which this class never calls itself.
 */
package com.dalritix.doctor_hepler.base

import android.os.Bundle
import android.transition.TransitionInflater
import androidx.appcompat.app.AppCompatActivity
import com.dalritix.doctor_hepler.R

abstract class BaseActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置进入和退出动画
        setSlideInAnimations()
        setSlideOutAnimations()
    }

    private fun setSlideInAnimations() {
        val transition = TransitionInflater.from(this)
            .inflateTransition(R.transition.activity_slide_in)
        window.enterTransition = transition
    }

    private fun setSlideOutAnimations() {
        val transition = TransitionInflater.from(this)
            .inflateTransition(R.transition.activity_slide_out)
        window.exitTransition = transition
    }

    /**
     * 初始化布局
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化视图
     */
    abstract fun initView()
}
