/*
 * A hospital picker built on the same wheel layout. setList stores the HospModel list and shows it
 * in the wheel. Confirm passes the item at the wheel's current position to onConfirmListener, and
 * cancel calls onCancelListeners. The title is set once while the view is built, so callers only
 * supply data and listeners. The view is also a CoroutineScope tied to its own Job.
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
import com.dalritix.doctor_hepler.model.HospModel
import java.lang.reflect.Field
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class HospViewWheelPicker @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null

) : FrameLayout(context, attrs), CoroutineScope {
    var onCancelListeners: (() -> Unit)? = null
    var onConfirmListener: ((HospModel) -> Unit)? = null
    private var dataList: ArrayList<HospModel>? = null
    var myView: View
    val job = Job()

    init {
        //绑定layout布局文件
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // When a root is given, inflate attaches to it by default and returns that root, so myView
        // is this view itself; that is why the confirm handler can call findViewById directly.
        myView = li.inflate(R.layout.view_picker, this)
        initView()
    }
    // Each read returns Main plus job, so coroutines launched from this view run on the main
    // thread as children of job.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    fun setOnAreaSelectListener(listnenr: (HospModel) -> Unit) {
        onConfirmListener = listnenr
    }

    fun setList(list: ArrayList<HospModel>?) {
        dataList = list
        myView!!.findViewById<WheelPicker>(R.id.wheelPicker).data = list
    }

    fun setOnCancelListener(listnenr: () -> Unit) {
        onCancelListeners = listnenr
    }


    fun initView() {
        //设置字体为加粗
        val mPaint: Field =
            myView!!.findViewById<WheelPicker>(R.id.wheelPicker).javaClass.getDeclaredField("mPaint")
        mPaint.setAccessible(true);
        val mPaints = mPaint.get(myView!!.findViewById<WheelPicker>(R.id.wheelPicker)) as Paint
        mPaints.isFakeBoldText = true;
        myView!!.findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            onCancelListeners?.invoke()
        }
        myView!!.findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            val index = findViewById<WheelPicker>(R.id.wheelPicker).currentItemPosition
            if (onConfirmListener != null) {
                onConfirmListener!!(
                    findViewById<WheelPicker>(R.id.wheelPicker).getData().get(
                        index
                    ) as HospModel
                )
            }
        }
        myView!!.findViewById<TextView>(R.id.tittle).text = "选择医院"
    }
}
