/*
 * A dialog that asks for a consultation time and a price, checks both, and passes them as raw text
 * to the confirm callback. The type argument picks the time unit and its allowed range: hours for
 * type 0, and minutes for types 1 and 2. Each click re-reads the two fields from the view. A
 * failed check shows a toast and keeps the dialog open, and only a passing entry reaches onConfirm
 * and closes it.
 */
package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.common.dp2px

class AdvisoryTimeAndPriceSettingDialog() : DialogFragment(){
    /** tittle and type are kept in the arguments, so a dialog the system recreates asks the same. */
    val tittle: String get() = arguments?.getString(TITTLE_KEY) ?: ""
    /**
     * Missing arguments or a missing key both give 0, so the dialog then behaves as the hours
     * type.
     */
    val type: Int get() = arguments?.getInt(TYPE_KEY) ?: 0
    /**
     * Not kept when the system recreates the dialog (a rotation): confirm then only closes it and
     * nothing is saved.
     */
    private var onConfirm: ((advisoryTime:String,advisoryPrice:String)->Unit)? = null

    /**
     * type defaults to 0, so callers that pass only a title and a callback get the hours form.
     */
    constructor(tittle: String, type: Int = 0, onConfirm: (advisoryTime:String,advisoryPrice:String)->Unit) : this() {
        val bundle = Bundle()
        bundle.putString(TITTLE_KEY, tittle)
        bundle.putInt(TYPE_KEY, type)
        arguments = bundle
        this.onConfirm = onConfirm
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_advisory_time_and_price,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.advisorySettingConfirm).setOnClickListener(){
            // Both fields must be non-empty before any range check; otherwise one toast asks for
            // both.
            if (requireView().findViewById<EditText>(R.id.advisorySettingTime).text.toString().isNotEmpty() && requireView().findViewById<EditText>(R.id.advisorySettingPrice).text.toString().isNotEmpty() ){
                // Type 0 accepts 1 to 48 hours: "0" and "49" are rejected, while "1" and "48"
                // pass.
                if (type == 0){
                    if (requireView().findViewById<EditText>(R.id.advisorySettingTime).text.toString().toInt()<1){
                        Utils.showToast("时间不能小于1小时")
                        return@setOnClickListener
                    }
                    if (requireView().findViewById<EditText>(R.id.advisorySettingTime).text.toString().toInt()>48){
                        Utils.showToast("时间不能大于48小时")
                        return@setOnClickListener
                    }
                }
                // Types 1 and 2 share the 10 to 60 minute range: "5" is rejected and "30" passes.
                // Any other type skips the time check.
                if (type == 1){
                    if (requireView().findViewById<EditText>(R.id.advisorySettingTime).text.toString().toInt()<10){
                        Utils.showToast("时间不能小于10分钟")
                        return@setOnClickListener
                    }
                    if (requireView().findViewById<EditText>(R.id.advisorySettingTime).text.toString().toInt()>60){
                        Utils.showToast("时间不能大于60分钟")
                        return@setOnClickListener
                    }
                }
                if (type == 2){
                    if (requireView().findViewById<EditText>(R.id.advisorySettingTime).text.toString().toInt()<10){
                        Utils.showToast("时间不能小于10分钟")
                        return@setOnClickListener
                    }
                    if (requireView().findViewById<EditText>(R.id.advisorySettingTime).text.toString().toInt()>60){
                        Utils.showToast("时间不能大于60分钟")
                        return@setOnClickListener
                    }
                }
                // Price is parsed as a decimal, so "999.5" passes and "1000.01" is rejected.
                if (requireView().findViewById<EditText>(R.id.advisorySettingPrice).text.toString().toDouble()>1000) {
                    Utils.showToast("费用不能大于1000元")
                    return@setOnClickListener
                }
                // The callback gets the field text as typed, not the parsed numbers.
                onConfirm?.invoke(
                    requireView().findViewById<EditText>(R.id.advisorySettingTime).text.toString(),
                    requireView().findViewById<EditText>(R.id.advisorySettingPrice).text.toString()
                )
                dialog?.dismiss()
            }else{
                Utils.showToast("请输入时间和价格")
            }
        }
        requireView().findViewById<TextView>(R.id.advisorySettingCancel).setOnClickListener(){
            // cancel rather than dismiss, so the dialog's cancel handling runs too.
            dialog?.cancel()
        }
        val content = String.format(context!!.getString(R.string.advisory_setting_tittle),tittle)
        requireView().findViewById<TextView>(R.id.advisorySettingTittle).text = content
        // The unit label follows the same split as the checks: hours for type 0, minutes for every
        // other type.
        if (type==0) {
            requireView().findViewById<TextView>(R.id.unitTime).text = "小时"
        }else{
            requireView().findViewById<TextView>(R.id.unitTime).text = "分钟"
        }

    }

    override fun onStart() {
        super.onStart()
        // The transparent window background lets the layout's own background and corners show.
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val w = dialog?.window
        dialog!!.setCanceledOnTouchOutside(true)
        // The window size and position are changed on its attributes, and reassigning them applies
        // the 270×255 dp centered layout.
        val lp = w?.attributes
        lp?.width = context!!.dp2px(270f)
        lp?.height = context!!.dp2px(255f)
        lp?.gravity = Gravity.CENTER
        w?.attributes = lp
    }

    companion object {
        const val TITTLE_KEY = "tittle"
        const val TYPE_KEY = "type"
    }
}
