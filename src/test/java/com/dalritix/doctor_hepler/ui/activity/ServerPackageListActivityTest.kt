package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerPackageListActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun thePackagesShowAndANewPackageWithItsItemReachesTheServer() {
        ServerPackageListActivity.start(SignedIn.doctor())
        val list = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertTrue(AppHost.texts(list).contains("高血压随访包"))

        AppHost.click(list, R.id.add)
        val add = AppHost.start(AppHost.nextStarted()!!)
        AppHost.type(add, R.id.templateNameEditText, "糖尿病管理包")
        AppHost.type(add, R.id.editTextDay, "30")
        SignedIn.clickText(add, add.getString(R.string.save))
        AppHost.run(1000)
        assertTrue(add.isFinishing)
        val made = AppHost.server.records("serverPackage").last()
        assertEquals(listOf("m1001", "糖尿病管理包", "30", "1000"), listOf("userId", "serviceName", "serviceDays", "servicePrice").map { made[it].asString })
        assertEquals("10", made["servicePackageInfos"].asJsonArray[0].asJsonObject["programCode"].asString)
    }
}
