/*
 * Pins Utils' formatting and checking helpers to concrete inputs. Amounts arrive as strings of fen
 * and are shown in yuan. The other checks cover phone numbers, e-mail addresses, lower-case hex
 * MD5 and name masking.
 */
package com.dalritix.doctor_hepler.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun pricesInFenAreShownInYuan() {
        // 1250 fen divided by 100 gives 12.50, with two decimals. formatMoneyCNY adds the ￥ sign.
        // formatMoney also groups thousands, so 123456789 fen reads 1,234,567.89.
        assertEquals("12.50", Utils.formatMoneyCN("1250"))
        assertEquals("￥0.05", Utils.formatMoneyCNY("5"))
        assertEquals("1,234,567.89", Utils.formatMoney("123456789"))
        // Null and text that is not a number both come out as 0.00 rather than failing.
        assertEquals("0.00", Utils.formatMoneyCN(null))
        assertEquals("0.00", Utils.formatMoneyCN("免费"))
    }

    @Test
    fun phoneAndEmailChecksOfTheLoginAndDialogs() {
        assertTrue(Utils.isMobilePhone("13800000001"))
        // Eleven digits alone do not pass: a number starting 128 is refused while one starting 138
        // passes. Twelve digits are refused.
        assertFalse(Utils.isMobilePhone("12800000001"))
        assertFalse(Utils.isMobilePhone("138000000011"))
        assertFalse(Utils.isMobilePhone(null))
        assertTrue(Utils.isEmail("li.ming@hosp.com.cn"))
        // A domain with no dot-separated suffix is refused.
        assertFalse(Utils.isEmail("li.ming@hosp"))
    }

    @Test
    fun passwordsAreSentAsLowerHexMd5() {
        // A 32-character lower-case hex digest is expected. The second case fixes how non-ASCII
        // text is turned into bytes before hashing.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Utils.md5("123456"))
        assertEquals("6d7c1afb07923a840d8135421da7f58a", Utils.md5("医生"))
    }

    @Test
    fun namesAreMaskedButTheirFirstAndLastCharacter() {
        // Two characters keep only the first, with one star. Four characters keep the first and
        // last, with one star per hidden character. One character is left as it is.
        assertEquals("张*", Utils.maskName("张三"))
        assertEquals("欧**娜", Utils.maskName("欧阳娜娜"))
        assertEquals("李", Utils.maskName("李"))
    }
}
