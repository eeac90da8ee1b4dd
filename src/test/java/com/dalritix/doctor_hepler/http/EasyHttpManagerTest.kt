/*
 * Sends real GET requests through EasyHttpManager to a MockWebServer and checks both ends of the
 * exchange. The get helper saves a user, queues one canned body and issues the request with a
 * SimpleCallBack that records either the parsed data or the ApiException. It then pumps the main
 * looper until one of them arrives. The tests check the headers on the recorded request and how
 * the response envelope is unwrapped. A responseCode of 0 hands responseBody to onSuccess, while a
 * non-zero code (500 here) reaches onError with responseMsg as the message and the code kept.
 */
package com.dalritix.doctor_hepler.http

import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.model.User
import com.google.gson.Gson
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EasyHttpManagerTest {

    /** Sends one GET through the app's manager to a server answering [answer]; returns the request, the data and the error. */
    private fun get(answer: String): Triple<okhttp3.mockwebserver.RecordedRequest, User?, ApiException?> {
        // The saved user supplies the values of the userId, grayId and X-Tenant-Id headers checked
        // below.
        Gson().fromJson("""{"id":"1001","tenantId":"100"}""", User::class.java).saveSelf()
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody(answer))
            var data: User? = null
            var error: ApiException? = null
            EasyHttpManager.getInstance().get(server.url("/appUser/findUserById").toString(), mapOf("id" to "1001"),
                object : SimpleCallBack<User>() {
                    override fun onSuccess(t: User) { data = t }
                    override fun onError(e: ApiException) { error = e }
                })
            // At most 100 rounds of 50 ms, about 5 s of looper time; once either callback has
            // fired the remaining rounds do nothing.
            repeat(100) { if (data == null && error == null) AppHost.run(50) }
            // The request is taken while the server is still open inside use.
            return Triple(server.takeRequest(), data, error)
        }
    }

    @Test
    fun aRequestCarriesTheSigningAndDeviceHeadersAndHandsOnTheEnvelopesBody() {
        val (request, user, error) = get("""{"responseCode":0,"responseMsg":"成功","responseBody":{"id":"1001","realName":"张医生"}}""")
        // For a GET the parameter map ends up as the query string.
        assertEquals("/appUser/findUserById?id=1001", request.path)
        assertEquals("YOUR_APP_KEY", request.getHeader("AppKey"))
        for (h in listOf("Nonce", "CurTime", "CheckSum", "appSystemVersion", "appModel")) assertNotNull(h, request.getHeader(h))
        assertEquals("1001", request.getHeader("userId"))
        assertEquals("1001", request.getHeader("grayId"))
        assertEquals("100", request.getHeader("X-Tenant-Id"))
        assertNull(error)
        assertEquals("张医生", user?.realName)
    }

    @Test
    fun aNonZeroResponseCodeReachesOnErrorWithItsMessage() {
        val (_, user, error) = get("""{"responseCode":500,"responseMsg":"该账号不存在","responseBody":null}""")
        assertNull(user)
        assertEquals("该账号不存在", error?.message)
        assertEquals(500, error?.code)
    }
}
