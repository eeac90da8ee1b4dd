/*
 * Drives the native side of the Pigeon channel the way the Dart side would, inside a Flutter
 * activity started through the app's intent helper. The call helper encodes the arguments with the
 * standard codec and sends them on the method's own channel name. It then decodes the reply with
 * NativeInterface's codec, so the test sees the same list Dart would. A user is saved first
 * because setEmail and getUserInfo both work on the stored user, and deleting that user turns the
 * next getUserInfo into an error reply.
 */
package com.dalritix.doctor_hepler.flutter

import android.app.Activity
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.model.User
import com.google.gson.Gson
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.NativeInterface
import unnamed.UserInfo

@RunWith(RobolectricTestRunner::class)
class PigeonApiTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    /** What Dart does: encodes the arguments, sends them on the method's channel and decodes the reply. */
    private fun BinaryMessenger.call(method: String, vararg args: Any?): List<*> {
        // The reply!! below relies on the handler answering before send returns; an asynchronous
        // answer would leave this null and throw.
        var reply: List<*>? = null
        send("dev.flutter.pigeon.NativeInterface.$method",
            if (args.isEmpty()) null else StandardMessageCodec.INSTANCE.encodeMessage(args.toList())) {
            reply = NativeInterface.codec.decodeMessage(it) as List<*>
        }
        return reply!!
    }

    @Test
    fun dartSetsTheEmailAndReadsTheUserBack_aFailingCallAnswersPigeonsErrorTriple() {
        Gson().fromJson("""{"id":"1001","phone":"13800000001","realName":"张医生","tenantId":"100"}""", User::class.java).saveSelf()
        IntentHelper.startFlutterActivity(Robolectric.buildActivity(Activity::class.java).setup().get(), "/mine/info")
        val flutter = AppHost.start(AppHost.nextStarted()!!) as LYFlutterActivity
        val dart = flutter.flutterEngine.dartExecutor

        // A successful method with no result answers a one-element list holding null.
        assertEquals(listOf(null), dart.call("setEmail", "zhang@example.com"))
        val user = dart.call("getUserInfo").single() as UserInfo
        assertEquals(listOf("1001", "张医生", "zhang@example.com"), listOf(user.id, user.realName, user.email))
        assertEquals("zhang@example.com", User.getSelf().email)

        User.deleteSelf()
        val error = dart.call("getUserInfo")
        // Pigeon answers a failure with three elements: code, message and details; here the code
        // is the exception's simple class name.
        assertEquals(3, error.size)
        assertEquals("NullPointerException", error[0])
    }
}
