/*
 * Confirms a finished phone change by showing the new account number, formatted by
 * UserHelper.showNewNumber. Its button logs out through Entity.loginOut. The top bar's left views
 * are removed and the back key is not passed on, so that button is the intended way off this
 * screen.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.UserHelper
import com.dalritix.doctor_hepler.http.Entity

//绑定成功/更换成功
class BindSucceedActivity : BaseToolbarActivity() {
    override fun initView() {
        hideEmptyView()
        title = "更换成功"
        mTopBar.removeAllLeftViews()
    }

    override fun initData() {
        // If the extra is missing, text stays null and the label is shown empty.
        val text = intent.getStringExtra(LOGIN_ACCOUNT)?.let { UserHelper.showNewNumber(it) }
        findViewById<TextView>(R.id.phoneText).text = text
        findViewById<QMUIRoundButton>(R.id.login).setOnClickListener { exit() }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false for back skips the activity's default back handling; other keys behave
        // normally.
        return if (keyCode == KeyEvent.KEYCODE_BACK) false else super.onKeyDown(keyCode, event)
    }

    private fun exit() {
        Entity.loginOut(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_succeed
    }

    companion object {
        const val LOGIN_ACCOUNT = "loginAccount"

        @JvmStatic

        fun start(context: Context, loginAccount: String) {
            val intent = Intent(context, BindSucceedActivity::class.java).putExtra(LOGIN_ACCOUNT, loginAccount)
            context.startActivity(intent)
        }
    }
}
