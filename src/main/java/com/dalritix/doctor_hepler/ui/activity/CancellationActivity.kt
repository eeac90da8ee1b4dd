/*
 * Shows the account cancellation notice with a fixed title and, when the user's phone number is
 * known, a heading naming that number in masked form. start opens the screen from any Context.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.model.User
import kotlinx.android.synthetic.main.activity_cancellation.*

class CancellationActivity : BaseToolbarActivity() {

    override fun initView() {
        setTitle("注销账户须知")
        hideEmptyView()
    }

    override fun initData() {
        val userPhone = User.getSelf().phone
        try {
            if (!TextUtils.isEmpty(userPhone)) {
                // Mask the middle digits of the phone number
                val phone =
                    userPhone.substring(0, 3) + "****" + userPhone.substring(7, 11)
                titleView.text = "将${phone}的账号注销"
            }
        } catch (e: Exception) {
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_cancellation
    }

    override fun rootViewColor(): Int {
        return R.color.colorF5F5F5
    }


    companion object {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, CancellationActivity::class.java)
            context.startActivity(intent)
        }
    }
}
