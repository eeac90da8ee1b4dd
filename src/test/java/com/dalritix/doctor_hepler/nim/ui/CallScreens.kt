package com.dalritix.doctor_hepler.nim.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.ui.activity.Opened
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERTCVideoCallImpl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The screens a call test opens, closed again after it as the system would once they finish, and the IM signed out. */
class CallScreens {
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** The doctor (whose IM account is her user id, as the call code takes it) grants camera and
     *  microphone and signs in (on to the home screen, where a call reaches her); the IM login sets
     *  up the call kit (after a logout, as the IM stand-in outlives a test's app). The screen it opened. */
    fun signIn(atHome: Boolean = false): Activity {
        grant()
        val screen = if (atHome) Home.open("13800004700") else SignedIn.doctor("13800004700")
        NIMHelper.loginOut()
        NIMHelper.loginNIM { }
        return screen
    }

    fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun <T : Activity> host(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().also { opened += it }.get()

    /** Opens a screen from the intent its starter sent. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().also { opened += it }.get()

    fun closeAll() {
        Opened.leaveAll()
        opened.forEach { runCatching { it.get().finish(); it.pause().stop().destroy() } }
        opened.clear()
        NERTCVideoCallImpl.get().hangup(null)
        NIMHelper.loginOut()
    }
}
