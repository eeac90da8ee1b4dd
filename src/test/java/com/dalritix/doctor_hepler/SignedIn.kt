package com.dalritix.doctor_hepler

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.login.forgetEarlierScreens
import com.dalritix.doctor_hepler.model.User
import com.google.gson.Gson

/**
 * Begins behind the start as the app does for a doctor: the splash (which marks the app started)
 * runs, then the seeded user is saved as the login saves the server's answer. A new run of the app
 * has none of the screens earlier tests left on the event bus (a message list there hears this
 * app's IM login, still as the doctor saved before, and its answer replaces the sessions a test
 * cached).
 */
object SignedIn {
    /** The splash, for the screens' own start(context, ...) methods. */
    fun doctor(phone: String = "13800000001"): Activity {
        forgetEarlierScreens()
        Preferences.getInstance().putBoolean("isFirstIn", false)
        val splash = AppHost.start(AppHost.launcherIntent())
        AppHost.nextStarted()
        Gson().fromJson(AppHost.server.records("user").first { it["phone"].asString == phone }, User::class.java).saveSelf()
        return splash
    }

    /** Clicks the shown view with the given text (a top bar's text button, say). */
    fun clickText(activity: Activity, text: String) {
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(activity.window.decorView)!!.tap()
        AppHost.run(100)
    }
}
