package com.dalritix.doctor_hepler.consultation

import android.app.Activity
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.nim.NIMHelper
import com.dalritix.doctor_hepler.ui.activity.Opened
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.robolectric.Shadows.shadowOf

/**
 * The doctor signs in (the IM logged in as MainActivity does), the patient (or the team) with this
 * IM account writes, and the doctor taps the session on the 消息 tab: the screen that tap opens.
 */
fun openSession(phone: String, account: String, name: String, type: SessionTypeEnum = SessionTypeEnum.P2P): Activity {
    val home = Home.open(phone)
    shadowOf(home.application).grantPermissions(*Permissions.MAIN_PERMISSIONS)
    NIMHelper.loginNIM(null)
    NIMClient.injectReceivedMessage(MessageBuilder.createTextMessage(account, type, "医生您好").apply { fromAccount = account })
    AppHost.click(home, R.id.tabMsg)
    AppHost.run(1000)
    Home.tap(home, name)
    return Opened.start(AppHost.nextStarted()!!).also { AppHost.run(300) }
}
