package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.tap

/** The doctor opens 我的患者 on the home screen and taps the named patient: that patient's record hub. */
fun patientRecord(phone: String, name: String): Activity {
    AppHost.click(Home.open(phone), R.id.myPatientCl)
    val patients = Opened.start(AppHost.nextStarted()!!)
    AppHost.run(1000)
    val list = patients.findViewById<RecyclerView>(R.id.recyclerView)
    (0 until list.childCount).map { list.getChildAt(it) }.first { name in AppHost.texts(it) }
        .findViewById<View>(R.id.layoutInfoView).tap()
    return Opened.start(AppHost.nextStarted()!!).also { AppHost.run(1500) }
}
