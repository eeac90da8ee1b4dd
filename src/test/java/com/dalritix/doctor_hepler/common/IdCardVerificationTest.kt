/*
 * Checks the message IdCardVerification returns for 18- and 15-digit ID numbers, one text for each
 * failure, and how it masks ID and bank numbers for display.
 */
package com.dalritix.doctor_hepler.common

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdCardVerificationTest {
    // the exact text the authentication screens compare with
    private val valid = "该身份证有效！"

    @Test
    fun wellFormedNumbersPass() {
        assertEquals(valid, IdCardVerification.IDCardValidate("11010519491231002X"))
        // A lowercase x check digit passes like an uppercase one.
        assertEquals(valid, IdCardVerification.IDCardValidate("11010519491231002x"))
        // 2000 is a leap year, so 29 February passes; the 2001 date at 549 is refused.
        assertEquals(valid, IdCardVerification.IDCardValidate("110105200002290013"))
        assertEquals(valid, IdCardVerification.IDCardValidate("110105491231002"))
    }

    @Test
    fun badNumbersAreRefusedWithTheReason() {
        assertEquals("身份证无效，不是合法的身份证号码", IdCardVerification.IDCardValidate("110105194912310021"))
        assertEquals("身份证生日无效。", IdCardVerification.IDCardValidate("110105200102290013"))
        assertEquals("身份证地区编码错误。", IdCardVerification.IDCardValidate("991005194912310021"))
        assertEquals("身份证号码长度应该为15位或18位。", IdCardVerification.IDCardValidate("1101051949123100"))
        // An X anywhere but the last place is refused under the digits rule.
        assertEquals("身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。", IdCardVerification.IDCardValidate("1101051949123100X1"))
    }

    @Test
    fun idAndBankNumbersAreMaskedForDisplay() {
        // Only the first three and the last four characters stay visible.
        assertEquals("110***********002X", IdCardVerification.desensitizedIdCard("11010519491231002X"))
        assertEquals(null, IdCardVerification.desensitizedIdCard(null))
        // The last four digits stay, and the rest become space-separated groups of four stars.
        assertEquals("**** **** **** 2233", IdCardVerification.formatBankNum("6222020200112233", 4))
    }
}
