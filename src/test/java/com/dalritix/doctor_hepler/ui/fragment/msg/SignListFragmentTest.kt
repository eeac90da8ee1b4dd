/*
 * Opens the signed-patients list through the sign container activity and checks that the seeded
 * groups show with their patients and packages. It then creates a new group from the list's
 * header. Dialog views are reached through ShadowDialog, because they are not in the activity's
 * view tree.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg

import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.sign.SignFragmentContainerActivity
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignListFragmentTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theSignGroupsShowWithTheirSignedPatients() {
        SignFragmentContainerActivity.start(SignedIn.doctor(), SignListFragment::class.java, null)
        // start only queues the intent; AppHost.start then builds the screen from it.
        val signed = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        // Group 0 is expanded so its child rows are in the view tree before the texts are
        // collected.
        signed.findViewById<ExpandableListView>(R.id.expandableListView).expandGroup(0)
        AppHost.run(300)
        val texts = AppHost.texts(signed)
        // texts.toString() is the failure message, so a failing check prints every text that was
        // found.
        assertTrue(texts.toString(), texts.containsAll(listOf("签约一组", "李患者", "高血压随访包")))

        // the list's header entry creates a group
        signed.findViewById<View>(R.id.addGroup).tap()
        // The group name is typed into the latest dialog and confirmed; the new group then has to
        // show in the list.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.input).setText("复诊组")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).tap()
        AppHost.run(500)
        assertTrue(AppHost.texts(signed).contains("复诊组"))
    }
}
