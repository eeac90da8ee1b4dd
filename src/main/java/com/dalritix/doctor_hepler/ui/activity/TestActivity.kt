/*
 * Test screen with an empty layout, a fixed toolbar title, and a back button that finishes it.
 */
package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivityKt

import kotlinx.android.synthetic.main.empty.*

class TestActivity : BaseActivityKt() {
    override fun initView() {
        toolbar.setTitle("这是测试")
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    override fun getLayoutId() = R.layout.empty

}
