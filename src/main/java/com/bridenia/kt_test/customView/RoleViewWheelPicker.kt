/*
 * Inflates a one-wheel role picker into this FrameLayout and fills it with a fixed three-item
 * RoleItem list. It bolds the wheel text through reflection. A confirm tap passes the RoleItem at
 * the wheel's current position to the lambda set by setOnRoleSelectListener, and a cancel tap
 * calls the cancel lambda.
 */
package com.bridenia.kt_test.customView

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.dalritix.doctor_hepler.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class RoleViewWheelPicker(context: Context, attributeSet: AttributeSet?):
    FrameLayout(context, attributeSet),CoroutineScope{

    constructor(context: Context):this(context,null){
    }

    var myView:View

    val job= Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main+job


    private fun initView(){
        // List order is wheel order, so the "-1" entry is shown first at position 0.
        val list= listOf(RoleItem("-1","全部"), RoleItem("2","护士"),
                RoleItem("1","医生"))
        myView.findViewById<WheelPicker>(R.id.wheelPicker).data=list
        myView.findViewById<TextView>(R.id.cancelButton).setOnClickListener {
          onCancelListeners?.invoke()
        }

        myView.findViewById<TextView>(R.id.tittle).text="选择角色"

        // 通过反射把选择器画笔设为粗体
        val field = myView.findViewById<WheelPicker>(R.id.wheelPicker).javaClass.getDeclaredField("mPaint")
        // Lets get read the field even when it is not public.
        field.isAccessible = true
        (field.get(myView.findViewById<WheelPicker>(R.id.wheelPicker)) as Paint).isFakeBoldText = true

        myView.findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            val position=findViewById<WheelPicker>(R.id.wheelPicker).currentItemPosition
            val  data=findViewById<WheelPicker>(R.id.wheelPicker).data[position]
            // The cast holds because the wheel's data is the RoleItem list set above.
            onConfirmListener?.invoke(data as RoleItem)
        }
    }

    init {
        myView=(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.view_picker, this)
        initView()
    }

    /**
     * Stays null until the setter is called, and the ?.invoke makes a confirm tap do nothing in
     * that case.
     */
    var onConfirmListener:((RoleItem)->Unit)?=null

    fun setOnRoleSelectListener(listnenr:(RoleItem)->Unit){
        onConfirmListener=listnenr
    }

    var onCancelListeners:(()->Unit)?=null

    fun setOnCancelListener(listnenr:()->Unit){
        onCancelListeners=listnenr
    }


}
