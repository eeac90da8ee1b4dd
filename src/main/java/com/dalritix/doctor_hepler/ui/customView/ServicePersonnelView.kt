/*
 * A customer-service contact block whose layout is chosen by the spv_type attribute. Type 6 and
 * type 7 each inflate a different layout, and any other value inflates nothing. initView then
 * fills the email, phone and work-time text views from Config and makes the phone number start a
 * service call.
 */
package com.dalritix.doctor_hepler.ui.customView

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Config
import com.dalritix.doctor_hepler.common.IntentHelper

class ServicePersonnelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val mContext: Context = context
    private var myView: View? = null
    private var layoutType: Int = 0

    init {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.ServicePersonnelView, 0, 0)
        // attribute index 1 of ServicePersonnelView selects the layout
        layoutType = typedArray.getInteger(R.styleable.ServicePersonnelView_spv_type, 0)
        typedArray.recycle()
        when (layoutType) {
            6 -> {
                val li: LayoutInflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                myView = li.inflate(R.layout.layout_service_view, this)
            }
            7 -> {
                val li: LayoutInflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                myView = li.inflate(R.layout.view_service_personnel1, this)
            }
            else -> {
                myView = null
            }

        }

        initView()
    }

    /**
     * Every lookup uses a safe call, so without an inflated layout all steps are skipped. A layout
     * that lacks one of the ids leaves only that field unset.
     */
    private fun initView() {
        val mEmailTv = myView?.findViewById<TextView>(R.id.emailTv)
        val mPhoneTv = myView?.findViewById<TextView>(R.id.phoneTv)
        val mWorkTimeTv = myView?.findViewById<TextView>(R.id.workTimeView)
        mEmailTv?.text = Config.SERVICE_EMAIL
        mPhoneTv?.text = Config.SERVICE_PHONE
        // Types 1, 5 and 6 get the plain text form, and every other type gets the form in
        // brackets. Of the two types that inflate a layout, 6 gets the plain form and 7 gets the
        // bracketed one.
        mWorkTimeTv?.text = when (layoutType) {
            0 -> "（工作日：${Config.SERVICE_WORK_TIME}）"
            else -> when (layoutType) {
                1 -> "工作日${Config.SERVICE_WORK_TIME}"
                5 -> "工作日${Config.SERVICE_WORK_TIME}"
                6 -> "工作日${Config.SERVICE_WORK_TIME}"
                else -> "（工作日：${Config.SERVICE_WORK_TIME}）"
            }
        }
        mEmailTv?.setOnClickListener {
        }
        mPhoneTv?.setOnClickListener {
            // Needs the view to be created with an Activity context; any other context makes this
            // cast throw on tap.
            IntentHelper.callService(mContext as Activity)
        }
    }
}
