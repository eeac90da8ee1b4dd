/*
 * Walks from the Mine tab through the consult settings to the service package list for doctor
 * 13810017561 and checks a seeded package is listed. It then adds a package through the add screen
 * and checks the stored userServicePackage record and its first item. Finally it hands the add
 * screen's result code back to the list and checks that the list shows both packages.
 */
package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServerPackageListActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun thePackagesShowAndANewPackageWithItsItemReachesTheServerAndTheList() {
        // 我的 -> 咨询设置 -> 服务包
        val mine = Home.tab(R.id.tabMine, "13810017561")
        AppHost.click(mine, R.id.mine_tab_consult_setting)
        // Home.next() returns the screen the previous click opened, so the click and next() calls
        // must alternate in this order.
        AppHost.click(Home.next(), R.id.serverPackageLayout)
        val list = Home.next()
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("冠心病随访包"))

        AppHost.click(list, R.id.add)
        val asked = AppHost.nextStarted()!!
        // The add intent is kept so its result can later be matched by receiveResult on the list.
        val add = AppHost.start(asked)
        AppHost.type(add, R.id.templateNameEditText, "糖尿病管理包")
        AppHost.type(add, R.id.editTextDay, "30")
        // Clicks the save text taken from R.string.save, so the test follows that string resource.
        SignedIn.clickText(add, add.getString(R.string.save))
        AppHost.run(1000)
        assertTrue(add.isFinishing)
        val made = AppHost.server.records("userServicePackage").last()
        // The record carries the doctor's user id and the typed name and days; every field is
        // compared as a string.
        assertEquals(listOf("m17561", "糖尿病管理包", "30", "1000"), listOf("userId", "serviceName", "serviceDays", "servicePrice").map { made[it].asString })
        assertEquals("10", made["servicePackageInfos"].asJsonArray[0].asJsonObject["programCode"].asString)
        // Only the result code is passed, with a null intent, and the list reloads from the server
        // on it.
        shadowOf(list).receiveResult(asked, shadowOf(add).resultCode, null)
        AppHost.run(1000)
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).containsAll(listOf("冠心病随访包", "糖尿病管理包")))
    }
}
