package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent

/**
 * The help centre and customer-service pages (Api.HELPER_CENTER) in the app's web view. While it
 * is open the floating service button stays hidden (MyActivityLifecycleCallbacks).
 */
class HelperWebActivity : AgentWebActivity() {

    companion object {
        @JvmStatic
        fun startPage(context: Context, url: String, title: String?) {
            val intent = Intent(context, HelperWebActivity::class.java)
            intent.putExtra(AgentWebActivity.EXTRA_URL, url)
            intent.putExtra(AgentWebActivity.EXTRA_TITLE, title)
            context.startActivity(intent)
        }
    }
}
