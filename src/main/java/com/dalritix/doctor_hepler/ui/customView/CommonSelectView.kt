/*
 * A generic wheel picker that inflates the shared picker layout into itself and shows the list
 * given to setList. On confirm it hands the selected item to selectListener, and cancel calls
 * cancelListener. Each listener can be set through its public property or its setter, and both
 * write the same field.
 */
package com.dalritix.doctor_hepler.ui.customView

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.dalritix.doctor_hepler.R
import java.lang.reflect.Field

class CommonSelectView<T>@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    FrameLayout(context, attrs) {
    var selectListener: ((T) -> Unit)? = null
    var cancelListener: (() -> Unit)? = null
    private val myView: View

    init {
        //绑定layout布局文件
        val li: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        myView = li.inflate(R.layout.view_picker, this)
        initView()
    }

    private fun initView() {
        val wheelView = myView.findViewById<WheelPicker>(R.id.wheelPicker)
        //设置字体为加粗
        val mPaint: Field = wheelView.javaClass.getDeclaredField("mPaint")
        mPaint.setAccessible(true);
        val mPaints = mPaint.get(myView.findViewById<WheelPicker>(R.id.wheelPicker)) as Paint
        mPaints.isFakeBoldText = true;
        myView.findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            val index = myView.findViewById<WheelPicker>(R.id.wheelPicker).currentItemPosition
            val data =
                myView.findViewById<WheelPicker>(R.id.wheelPicker).data[index] as T
            selectListener?.invoke(data)
        }
        myView.findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            cancelListener?.invoke()
        }
    }

    fun setOnSelectListener(selectListener: (T) -> Unit) {
        this.selectListener = selectListener
    }

    fun setOnCancelListener(cancelListener: () -> Unit) {
        this.cancelListener = cancelListener
    }

    fun setTittle(tittle: String) {
        myView.findViewById<TextView>(R.id.tittle).text = tittle
    }


    fun setList(list: List<T>) {
        myView.findViewById<WheelPicker>(R.id.wheelPicker).setData(list)
    }
}
