/*
 * Opens the gifts and reviews screen for a signed-in doctor and checks that the flower count, the
 * gift line, a patient's review and the review count from test-data.json all show.
 */
package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.SignedIn
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShowGiftAndCommentActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theGiftsAndThePatientsReviewsShow() {
        // start only launches the screen; nextStarted picks up its intent, and AppHost.start
        // creates the activity from it.
        ShowGiftAndCommentActivity.start(SignedIn.doctor())
        val gifts = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        val texts = AppHost.texts(gifts)
        assertTrue(texts.toString(), texts.containsAll(listOf("3朵鲜花", "李患者 送给你3朵鲜花", "医生很耐心", "(共1个)")))
    }
}
