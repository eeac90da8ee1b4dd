/*
 * An AppCompatEditText subclass that holds a KeyBoardUtil given through setKeyBoardUtil and logs
 * each selection change under the tag "TAG". All three constructors call init, which is empty, and
 * onTouchEvent defers to the superclass.
 */
package com.dalritix.doctor_hepler.ui.widget.keyboard

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import com.view.customview.KeyBoardUtil

class IEditText : AppCompatEditText {
    /**
     * Null until setKeyBoardUtil is called.
     */
    private var mKeyBoardUtil: KeyBoardUtil? = null
    fun setKeyBoardUtil(keyBoardUtil: KeyBoardUtil) {
        mKeyBoardUtil = keyBoardUtil
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // 	两个参数的构造函数
        // 在布局文件中使用了IEditText时调用
        // AttributeSet attrs: 结构体, 获取属性的值
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // 三个参数的构造函数
        // AttributeSet attrs: 结构体, 获取属性的值
        // int defStyleAttr: 在style文件中定义一个主题，在构造函数中使用主题
        init()
    }

    private fun init() {
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event);
    }

    /**
     * TextView calls this whenever the cursor or selection moves. With a bare cursor, selStart
     * equals selEnd.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        Log.d("TAG", "onSelectionChanged selStart $selStart selEnd $selEnd")
    }
}
