/*
 * Follows the family-doctor service from the 我的药箱 screen through its sharing paths, against the
 * seeded backend. Its share dialog renders a card with the doctor, hospital, department and
 * service text plus a QR bitmap, and saving it reports 保存成功. A second path opens the share-records
 * screen and creates a share with another doctor found by typing part of his name. It checks that
 * card and the masked share record shown on reopening. The kit screen, still open, then leads to a
 * scale's page, whose share card is saved the same way.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class FamilyDoctorActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theServiceIsSharedAsTheDoctorsQrCardAndWithAnotherDoctorWhoJoinsItsShareRecords() {
        // 我的药箱 -> 服务 -> the family-doctor service
        val home = Home.open("13810017591")
        Home.tap(home, "我的药箱")
        val kit = Home.next()
        // Page 2 of the kit's pager lists the services; the run lets it load before the service is
        // tapped by its text.
        kit.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        AppHost.run(1000)
        Home.tap(kit, "家庭医生签约服务")
        val service = Home.next()
        assertTrue(AppHost.texts(service).containsAll(listOf("家庭医生签约服务", "一年四次上门随访", "4次", "慢病患者")))

        // 保存图片 renders the card (topView), and leaves the buttons out
        AppHost.click(service, R.id.llTabShare)
        // card is reassigned later because each llTabShare click shows a new dialog, read as the
        // latest one.
        var card = ShadowDialog.getLatestDialog()
        val picture = card.findViewById<View>(R.id.topView)
        assertTrue(AppHost.texts(picture).containsAll(listOf("姜医生", "市一院", "心内科", "家庭医生签约服务", "一年四次上门随访")))
        assertFalse(AppHost.texts(picture).contains("保存图片"))
        assertNotNull((card.findViewById<ImageView>(R.id.qrCode).drawable as BitmapDrawable).bitmap)
        // Grants the CAMERA_PERMISSIONS set to the application before the save is tapped, so the
        // save runs with them already held.
        shadowOf(service.application).grantPermissions(*Permissions.CAMERA_PERMISSIONS)
        card.findViewById<View>(R.id.ll_image_download).tap()
        AppHost.run(300)
        assertEquals("保存成功", AppHost.lastToast())
        // Clearing the shown toasts means the next lastToast check can only see a toast from a
        // later save.
        ShadowToast.reset()
        // The saved card has been laid out with a non-zero size.
        assertTrue(picture.width > 0 && picture.height > 0)

        AppHost.click(service, R.id.llTabShare)
        card = ShadowDialog.getLatestDialog()
        card.findViewById<View>(R.id.ll_image_doctor).tap()
        // The intent is kept so the share-records screen can be started again later and re-read
        // from the server.
        val sharesIntent = AppHost.nextStarted()!!
        val shares = AppHost.start(sharesIntent).also { AppHost.run(1000) }
        // No share exists yet for this service, so no row starts with 分享对象.
        assertTrue(AppHost.texts(shares).none { it.startsWith("分享对象") })

        AppHost.click(shares, R.id.createShareQrBtn)
        val create = Home.next()
        // Typing part of a name, 陶, lets the screen search for doctors; the run gives it time
        // before okBtn picks the match.
        create.findViewById<EditText>(R.id.editView).setText("陶")
        AppHost.run(1000)
        AppHost.click(create, R.id.okBtn)
        AppHost.run(1000)
        // the new share's card names the assisting doctor, and 保存图片 renders it
        val assisted = ShadowDialog.getLatestDialog()
        val assistedPicture = assisted.findViewById<View>(R.id.topView)
        assertTrue(AppHost.texts(assistedPicture).toString(), AppHost.texts(assistedPicture).containsAll(listOf("姜医生", "[ 协助人：陶医生 ]", "主治医师  全科", "家庭医生签约服务")))
        assisted.findViewById<View>(R.id.ll_image_download).tap()
        AppHost.run(300)
        assertEquals("保存成功", AppHost.lastToast())
        assertTrue(assistedPicture.width > 0 && assistedPicture.height > 0)
        val reopened = AppHost.start(sharesIntent).also { AppHost.run(1000) }
        // The reopened list shows the new share with the assisting doctor's name and phone masked,
        // as 陶*生 and 138****7592.
        assertTrue(AppHost.texts(reopened).toString(), AppHost.texts(reopened).containsAll(listOf("分享对象：陶*生", "138****7592")))

        // 服务 also lists the doctor's scale: its page, whose 分享 saves the card (clSurveyView) with the doctor and the scale
        Home.tap(kit, "焦虑自评量表")
        val survey = Home.next()
        assertTrue(AppHost.texts(survey).toString(), AppHost.texts(survey).containsAll(listOf("焦虑自评量表", "心理", "焦虑", "成年人", "心内科、精神科", "逐题作答")))
        AppHost.click(survey, R.id.llTabShare)
        val surveyCard = ShadowDialog.getLatestDialog()
        val surveyPicture = surveyCard.findViewById<View>(R.id.clSurveyView)
        assertTrue(AppHost.texts(surveyPicture).toString(), AppHost.texts(surveyPicture).containsAll(listOf("姜医生", "市一院·心内科", "焦虑自评量表", "二十题自评近一周的焦虑")))
        // Clears toasts again so 保存成功 below can only come from the scale card's save.
        ShadowToast.reset()
        surveyCard.findViewById<View>(R.id.llTabSaveLocal).tap()
        AppHost.run(300)
        assertEquals("保存成功", AppHost.lastToast())
        assertTrue(surveyPicture.width > 0 && surveyPicture.height > 0)
    }
}
