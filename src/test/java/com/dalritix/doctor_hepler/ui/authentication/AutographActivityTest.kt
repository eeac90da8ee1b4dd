package com.dalritix.doctor_hepler.ui.authentication

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.flutter.LYFlutterActivity
import com.dalritix.doctor_hepler.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AutographActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    private fun draw(sign: Activity) {
        val pad = sign.findViewById<View>(R.id.signaturePad)
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 90f).forEach { (action, at) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
        }
    }

    @Test
    fun aHandwrittenSignatureIsSubmittedForReview_aFirstOneGoesOnToBindingACard_andOneRedrawnFromTheProfileReplacesIt() {
        // 我的 -> 去认证: the doctor's saved form goes on to the signature
        Home.tap(Home.tab(R.id.tabMine, "13800007101"), "去认证")
        AppHost.click(Home.next(), R.id.next)
        val sign = Home.next()
        AppHost.click(sign, R.id.nextBtn)
        assertEquals("请阅读并同意协议", AppHost.lastToast())
        AppHost.click(sign, R.id.tv)
        AppHost.click(sign, R.id.nextBtn)
        assertEquals("请在签名区域手写签名", AppHost.lastToast())

        draw(sign)
        AppHost.click(sign, R.id.nextBtn)
        assertEquals(AuthStatusActivity::class.java.name, AppHost.nextStarted()?.component?.className)

        val submitted = AppHost.server.records("userExamine").last()
        assertEquals("7101", submitted["userMedicalId"].asString)
        assertTrue(URL(submitted["signFile"].asString).readBytes().isNotEmpty())
        assertEquals("4", User.getSelf().status)
        // the form and the signature make the doctor's one authentication record: once the review (on the server) passes him,
        // 我的 -> the profile page -> 认证信息 shows it
        AppHost.server.records("user").single { it["id"].asString == "7101" }.addProperty("status", "1")
        AppHost.click(Home.tab(R.id.tabMine, "13800007101"), R.id.rl_head)
        Home.dart(Home.next() as LYFlutterActivity, "openNativePage", "auth_info", "")
        val info = AppHost.texts(Home.next())
        assertTrue(info.toString(), info.containsAll(listOf("医院：西湖区人民医院", "科室：骨科")))
        assertEquals(1, AppHost.server.records("userExamine").count { it["userMedicalId"].asString == "7101" })

        // a doctor's first authentication goes on to binding a bank card
        AutographActivity.start(SignedIn.doctor("13800006118"), false, User.getSelf().userMedicalInfo)
        val first = AppHost.start(AppHost.nextStarted()!!)
        AppHost.click(first, R.id.tv)
        draw(first)
        AppHost.click(first, R.id.nextBtn)
        assertTrue(AppHost.nextStarted()!!.getStringExtra("url")!!.endsWith("&auth=1"))

        // 我的 -> the head opens the profile page, whose signature opens the signature screen to change it
        // (in this test: the pad's preview draws on a canvas the view library keeps for the whole run)
        AppHost.click(Home.tab(R.id.tabMine, "13800000004"), R.id.rl_head)
        Home.dart(Home.next() as LYFlutterActivity, "openNativePage", "my_signature", "")
        val change = Home.next()
        AppHost.click(change, R.id.tv)
        draw(change)
        AppHost.click(change, R.id.modify)
        AppHost.run(1000)
        assertTrue(change.isFinishing)
        // the changed signature reaches the doctor's record: signed in again, the home screen has it
        Home.open("13800000004")
        assertTrue(URL(User.getSelf().userMedicalInfo.signFile).readBytes().isNotEmpty())
    }
}
