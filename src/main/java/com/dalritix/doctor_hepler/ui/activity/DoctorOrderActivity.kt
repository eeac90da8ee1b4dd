/*
 * Screen for typing a text order. The opener passes a callback through the companion, which stores
 * it in a static lateinit. The send button invokes it with the entered text.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import kotlinx.android.synthetic.main.activity_doctor_order.*

class DoctorOrderActivity : BaseActivity() {
    companion object {
        /**
         * Static, so it outlives each activity instance and keeps the last callback until the next
         * start replaces it.
         */
        lateinit var onClick: (String) -> Unit
        private fun hasOnClick(): Boolean = this::onClick.isInitialized
        fun startActivityForResult(activity: Activity, onClick: (String) -> Unit) {
            val intent = Intent()
            intent.setClass(activity, DoctorOrderActivity::class.java)
            activity.startActivity(intent)
            // Set after startActivity returns; the new screen runs later on the main thread, so it
            // is in place before any send tap.
            this.onClick = onClick
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        doctorOrderToolbar.setTitle("开医嘱")
        doctorOrderToolbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        sendButton.setOnClickListener {
            // Empty text skips the callback but still closes the screen.
            if (doctorOrderEdit.text.toString().length > 0 && hasOnClick())
                onClick(doctorOrderEdit.text.toString())
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_doctor_order
}
