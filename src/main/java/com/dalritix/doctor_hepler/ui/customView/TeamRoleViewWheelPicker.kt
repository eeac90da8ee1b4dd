/*
 * A FrameLayout that shows a wheel of RoleInfo items under a title, with cancel and confirm
 * buttons, and reports the role the user picked. Callers load the roles with setShowData and
 * register the two callbacks. Confirm reads the item at the wheel's current position from that
 * same list and passes it on, and cancel only calls its callback.
 */
package com.dalritix.doctor_hepler.ui.customView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.RoleInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class TeamRoleViewWheelPicker(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet), CoroutineScope
{
    var myView:View
    val job: Job = Job()
    // Coroutines launched from this view run on the main thread as children of job, so cancelling
    // job cancels all of them together.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    constructor(context: Context) : this(context, null)
    init {
        // Inflating with this view as the root attaches the layout's children here and returns
        // this FrameLayout, so lookups on myView and on this find the same views.
        myView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater).inflate(R.layout.view_picker,this)
        initView()
    }
    // Both callbacks stay null until set, and a button whose callback is null does nothing when
    // clicked.
    var onConfirmListener: ((roleInfo: RoleInfo)->Unit)? = null
    var onCancelListeners: (()->Unit)? = null
    fun setShowData(list:ArrayList<RoleInfo>){
        val wheelPicker: WheelPicker = myView.findViewById(R.id.wheelPicker)
        wheelPicker.data = list
    }
    fun setOnRoleSelectListener(listnenr:((roleInfo: RoleInfo)->Unit)){
        onConfirmListener = listnenr
    }

    fun setOnCancelListener(listnenr: ()->Unit){
        onCancelListeners = listnenr
    }
    @SuppressLint("ClickableViewAccessibility")
    private fun initView(){
        //转盘选择器加粗，以增加显示效果
        val wheelPicker: WheelPicker = myView.findViewById(R.id.wheelPicker)
        // Reads the wheel's private paint field by reflection; if that field is absent,
        // getDeclaredField throws and construction fails.
        val f = wheelPicker.javaClass.getDeclaredField("mPaint")
        f.isAccessible = true
        val p: Paint = f.get(wheelPicker) as Paint
        p.isFakeBoldText = true
        //标题
        val tittle:TextView = myView.findViewById(R.id.tittle)
        tittle.text = "选择角色"
        findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            onCancelListeners?.invoke()
        }
        findViewById<TextView>(R.id.confirmButton).setOnClickListener{
            val wheelPicker: WheelPicker = myView.findViewById(R.id.wheelPicker)
            val currentPosition = wheelPicker.currentItemPosition
            // The cast holds only when setShowData was given RoleInfo items, and the position
            // indexes that list, so setShowData must run before the user can confirm.
            onConfirmListener?.invoke(wheelPicker.data[currentPosition] as RoleInfo)
        }
    }
}
