/*
 * Checks on Robolectric, against the test backend, that a doctor whose review was rejected sees
 * the reason on the status screen, and that its button opens the authentication form and finishes
 * the status screen.
 */
package com.dalritix.doctor_hepler.ui.authentication

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.Home
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthStatusActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun aRejectedReviewShowsTheReasonAndLeadsBackToTheAuthentication() {
        Home.tap(Home.tab(R.id.tabMine, "13800000003"), "认证失败")
        val status = Home.next()
        // The last three texts on screen must come in this order: the reason from the test data,
        // the failure string resource, then the button label.
        assertEquals(listOf("执业证照片不清晰", status.getString(R.string.review_fail), "重新提交"), AppHost.texts(status).takeLast(3))
        AppHost.click(status, R.id.button)
        assertEquals(AuthActivity::class.java.name, AppHost.nextStarted()?.component?.className)
        assertTrue(status.isFinishing)
    }
}
