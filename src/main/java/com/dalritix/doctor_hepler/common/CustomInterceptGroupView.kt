/*
 * LinearLayout whose onInterceptTouchEvent always returns false, so touch events go on to its
 * children; it also keeps a listener given through setInterceptListener.
 */
package com.dalritix.doctor_hepler.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * @description 自定义拦截触摸事件布局
 */
class CustomInterceptGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var listener:(()->Unit)? = null

    fun setInterceptListener(listener:()->Unit){
        this.listener = listener
    }
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
