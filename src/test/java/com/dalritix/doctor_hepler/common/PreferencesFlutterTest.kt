/*
 * Checks that a boolean put into PreferencesFlutter can be read back, and that after remove,
 * contains is false and getBoolean returns its default.
 */
package com.dalritix.doctor_hepler.common

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesFlutterTest {

    @Test
    fun aFlagPutThenRemovedIsGone() {
        // As BindNewPNActivity sets "change_phone" and MainActivity reads and then removes it.
        val prefs = PreferencesFlutter.getInstance()
        prefs.putBoolean("change_phone", true)
        assertTrue(prefs.contains("change_phone"))
        assertTrue(prefs.getBoolean("change_phone", false))

        // After the flag is removed, the default false comes back.
        prefs.remove("change_phone")
        assertFalse(prefs.contains("change_phone"))
        assertFalse(prefs.getBoolean("change_phone", false))
    }
}
