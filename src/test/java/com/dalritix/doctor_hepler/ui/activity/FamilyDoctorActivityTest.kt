package com.dalritix.doctor_hepler.ui.activity

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FamilyDoctorActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theServiceShowsAndIsSharedAsTheDoctorsQrCard() {
        FamilyDoctorActivity.start(SignedIn.doctor(), "fd1")
        val service = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertTrue(AppHost.texts(service).containsAll(listOf("家庭医生签约服务", "一年四次上门随访", "4次", "慢病患者")))

        AppHost.click(service, R.id.llTabShare)
        val card = ShadowDialog.getLatestDialog()
        assertTrue(AppHost.texts(card.window!!.decorView).containsAll(listOf("张医生", "市一院", "心内科", "家庭医生签约服务")))
        assertNotNull((card.findViewById<ImageView>(R.id.qrCode).drawable as BitmapDrawable).bitmap)
    }
}
