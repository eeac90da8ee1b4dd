/*
 * Submits feedback: the doctor opens the form, types text, sees it counted, submits, gets 提交成功,
 * and the form finishes.
 */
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
class FeedBackActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun feedbackIsCountedAndSentThenTheFormCloses() {
        FeedBackActivity.start(SignedIn.doctor())
        val form = AppHost.start(AppHost.nextStarted()!!)
        AppHost.type(form, R.id.editText, " 希望增加夜间模式 ")
        // The text has a space at each end yet counts as 8/200, so the ends are not counted:
        // 希望增加夜间模式 has eight characters.
        assertTrue(AppHost.texts(form).contains("8/200"))
        AppHost.click(form, R.id.button)
        AppHost.run(500)
        assertEquals("提交成功", AppHost.lastToast())
        assertTrue(form.isFinishing)
    }
}
