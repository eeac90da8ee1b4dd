/*
 * Inflates a small help layout and puts a fixed prompt on aboutView. When tapped, it opens a fixed
 * web page in AgentWebActivity.
 */
package com.dalritix.doctor_hepler.ui.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity

class SmsHelperView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null):
    LinearLayout(context, attrs) {
    /**
     * The constructor context is kept so the click handler can start the activity from it.
     */
    private val mContext: Context = context

    init {
        //绑定layout布局文件
        val li: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        li.inflate(R.layout.view_sms_help_view, this)
        initView()
    }

    private fun initView() {
        val mAboutTv = findViewById<TextView>(R.id.aboutView)
        mAboutTv.text = "获取验证码遇到问题？"
        mAboutTv?.setOnClickListener {
            // The third argument is passed as null, so only the context and the page address are
            // supplied.
            AgentWebActivity.start(mContext, "https://sms-help.example/page", null)
        }
    }
}
