/*
 * Shows a bottom dialog whose wheel picker lists the strings parsed from a JSON array stored in
 * the arguments under INTENT_DATA. Confirm reads the picker's current position, looks up that
 * entry, passes the string and its index to the callback registered through
 * setOnItemClickListener, then dismisses. Cancel only dismisses. The arguments must be set before
 * the view is created, and the callback before confirm is tapped.
 */
package layout

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.ui.dialog.AnimationBottomDialogBase

//将JSONArray 格式字符串转成View
class DialogShowBottom : AnimationBottomDialogBase() {
    companion object {
        val INTENT_DATA = "data"
    }

    /**
     * Set through setOnItemClickListener; if it is not set when confirm is tapped, the tap only
     * dismisses the dialog.
     */
    lateinit var listener: (value: String, position: Int) -> Unit

    override fun getLayoutId(): Int {
        return R.layout.item_pop_up_wndow
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = JSON.parseArray(arguments?.getString(INTENT_DATA), String::class.java)
        requireView().findViewById<WheelPicker>(R.id.pickWheel).setData(data)
        requireView().findViewById<TextView>(R.id.confirm).setOnClickListener {
            val position = requireView().findViewById<WheelPicker>(R.id.pickWheel).currentItemPosition
            // The value comes from the picker's own data, so it lines up with the parsed array:
            // for ["a","b","c"] at position 1 the callback gets "b" and 1.
            val value = requireView().findViewById<WheelPicker>(R.id.pickWheel).data[position].toString()
            if (::listener.isInitialized) listener.invoke(value, position)
            dialog?.dismiss()
        }
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dialog?.dismiss()
        }
    }
    fun setOnItemClickListener(listener: (value: String, position: Int) -> Unit){
         this.listener =listener
    }
}
