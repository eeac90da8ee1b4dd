/*
 * Opens a notification's web page inside an embedded AgentWeb view and clears the matching system
 * notification. The URL comes from the "url_for_notification" extra. The AgentWeb instance is kept
 * in mAgentWeb so onDestroy can forward teardown to it.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import com.just.agentweb.AgentWeb
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity

import kotlinx.android.synthetic.main.activity_show_notifation.*

class ShowNotificationActivity : BaseActivity() {

    override fun init(savedInstanceState: Bundle?) {
        toolbarNotification.setTitle("通知")
        toolbarNotification.addLeftBackImageButton().setOnClickListener { finish() }
        val notifationUrl = intent.getStringExtra("url_for_notification")
        // The web view is built only for a non-null, non-empty URL. Otherwise the screen shows
        // just the toolbar.
        if (notifationUrl != null && notifationUrl.length > 0) {
            mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(
                    webView,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(notifationUrl)
        }
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the notification with id 2 every time the screen opens, whether or not a page
        // was loaded.
        manager.cancel(2)
    }

    var mAgentWeb: AgentWeb? = null

    override fun onDestroy() {
        // mAgentWeb stays null when no URL was given, so teardown is forwarded only when the web
        // view exists, and before the activity's own onDestroy.
        if (mAgentWeb != null && mAgentWeb!!.webLifeCycle != null)
            mAgentWeb!!.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_show_notifation
    }

}
