/*
 * Checks TokenInterceptor on its own, on a bare OkHttpClient against a MockWebServer. Two requests
 * are sent, and each must carry the app key and a CheckSum equal to the lowercase hex SHA-1 of
 * secret, Nonce and CurTime joined in that order. The two Nonce values must differ.
 */
package com.dalritix.doctor_hepler.http

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class TokenInterceptorTest {

    /**
     * Two hex digits per digest byte, so 40 characters; toByteArray uses UTF-8.
     */
    private fun sha1(s: String) =
        MessageDigest.getInstance("SHA-1").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun requestsCarryAFreshNonceAndAChecksumOverSecretNonceAndTime() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("{}"))
            server.enqueue(MockResponse().setBody("{}"))
            val client = OkHttpClient.Builder().addInterceptor(TokenInterceptor()).build()
            // Each response is closed so its connection is released before the next call.
            repeat(2) { client.newCall(Request.Builder().url(server.url("/appUser/userLogin")).build()).execute().close() }
            val first = server.takeRequest()
            val second = server.takeRequest()
            for (r in listOf(first, second)) {
                assertEquals("YOUR_APP_KEY", r.getHeader("AppKey"))
                assertEquals(sha1("YOUR_APP_SECRET" + r.getHeader("Nonce") + r.getHeader("CurTime")), r.getHeader("CheckSum"))
            }
            // A repeated Nonce would make the two checksums depend on CurTime alone.
            assertNotEquals(first.getHeader("Nonce"), second.getHeader("Nonce"))
        }
    }
}
