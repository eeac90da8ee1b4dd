package com.dalritix.doctor_hepler

import android.app.Activity
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The start: plays the host under Robolectric. It starts the app from the manifest's launcher
 * activity, lets the looper run and prints what each screen shows and which activity comes next;
 * then it starts again, and logs in with an SMS code read from the backend stand-in.
 * Run: mvn -B -ntp -q test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class StartRunner {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("start-data.json")
    }

    private fun show(title: String, activity: Activity) {
        println("== $title: ${activity.javaClass.simpleName}")
        AppHost.texts(activity).forEach { println("   | $it") }
    }

    private fun follow(from: Activity): Activity? {
        val next: Intent = AppHost.nextStarted() ?: return null.also { println("   (no activity started)") }
        println("   -> starts ${next.component?.className}")
        return AppHost.start(next)
    }

    @Test
    fun start() {
        val splash = AppHost.start(AppHost.launcherIntent())
        AppHost.run(500)
        show("first start", splash)
        AppHost.run(6000)
        println("   [host] taps 同意 in the privacy dialog")
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.confirm).tap()
        val pager = splash.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = pager.adapter!!.count - 1
        AppHost.run(300)
        show("last intro slide", splash)
        println("   [host] taps the start button")
        splash.findViewById<android.view.View>(R.id.startButton).tap()
        follow(splash)?.let { AppHost.run(500); show("after the intro", it) }

        val again = AppHost.start(AppHost.launcherIntent())
        AppHost.run(500)
        show("second start", again)
        val login = follow(again) ?: return
        AppHost.run(500)
        show("login", login)

        val phone = "13800000001"
        println("   [host] types $phone, asks for an SMS code")
        AppHost.type(login, R.id.editPhone, phone)
        AppHost.click(login, R.id.getCode)
        AppHost.run(1000)
        val code = AppHost.server.lastSmsCode(phone)
        println("   [host] reads the code from the backend: $code; agrees to the terms; taps 登录")
        AppHost.type(login, R.id.editCode, code ?: "")
        AppHost.click(login, R.id.iv_agree_check)
        AppHost.click(login, R.id.login)
        val next = AppHost.nextStarted(8000)
        println("   toast: ${AppHost.lastToast()}")
        println("== login leads to: ${next?.component?.className ?: "(nothing started)"}")
    }
}
