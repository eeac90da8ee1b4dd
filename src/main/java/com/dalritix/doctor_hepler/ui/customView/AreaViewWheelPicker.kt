/*
 * A frame layout that inflates a wheel picker with cancel and confirm buttons and loads area
 * records from a bundled JSON asset, showing only those whose area_type is "1". The asset is read
 * on the IO dispatcher, then parsed and handed to the wheel on the main thread. Confirm passes the
 * record at the wheel's current position to the confirm callback, and cancel calls the cancel
 * callback.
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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalritix.doctor_hepler.R
import java.io.BufferedInputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AreaViewWheelPicker : FrameLayout, CoroutineScope {
    /**
     * Parent of every coroutine launched from this view, so cancelling it stops a load that is
     * still pending.
     */
    val job: Job = Job()
    lateinit var myView: View

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        myView = inflater.inflate(R.layout.view_picker, this)
        initView()
    }

    /**
     * Main dispatcher plus job means launch bodies run on the UI thread, so the wheel's data can
     * be set directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    var onConfirmListener: ((AreaItem) -> Unit)? = null
    var onCancelListeners: (() -> Unit)? = null

    fun setOnAreaSelectListener(listnenr: (AreaItem)->(Unit)) {
        onConfirmListener = listnenr
    }
    fun setOnCancelListener(listnenr: ()->(Unit)) {
        onCancelListeners = listnenr
    }

    fun initView() {
        // Render the wheel text bold through the picker's private paint
        val field = myView.findViewById<WheelPicker>(R.id.wheelPicker).javaClass.getDeclaredField("mPaint")
        field.isAccessible = true
        (field.get(myView.findViewById<WheelPicker>(R.id.wheelPicker)) as Paint).isFakeBoldText = true

        // Suspends on the asset read, then resumes on the main thread for parsing and setting the
        // data.
        launch {
            val jsonStr = getAreaData()
            val type = object : TypeToken<List<AreaItem>>() {}.type
            val areaList = Gson().fromJson<List<AreaItem>>(jsonStr, type)
            myView.findViewById<WheelPicker>(R.id.wheelPicker).data = areaList.filter { it.area_type == "1" }
        }
        myView.findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            onCancelListeners?.invoke()
        }
        myView.findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            // The position indexes the filtered list; getOrNull and the safe cast skip the
            // callback when the wheel is empty or the position falls outside it.
            val position = findViewById<WheelPicker>(R.id.wheelPicker).currentItemPosition
            (findViewById<WheelPicker>(R.id.wheelPicker).data.getOrNull(position) as? AreaItem)?.let { onConfirmListener?.invoke(it) }
        }
    }

    suspend fun getAreaData()= withContext(Dispatchers.IO) {
        val inputStream = resources.assets.open("area2.json")
        val bis = BufferedInputStream(inputStream)
        val length = bis.available()
        val data = ByteArray(length)
        bis.read(data, 0, length)
        // String(ByteArray) decodes with the platform default charset.
        val str = String(data)
        bis.close()

        str
    }
}
