/*
 * Exposes a host implementation of NativeInterface to Dart. setUp opens one channel per method and
 * routes each message to the matching method, with its arguments cast from the message list.
 * handle wraps each result or thrown error into the reply list that Dart reads. The codec carries
 * five data classes by type byte and leaves all other values to the standard codec. Calling setUp
 * with a null api clears every handler it set.
 */
package unnamed

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Pigeon codec for the host API: the data classes travel as their toList() under type bytes
 * 128 to 132.
 */
@Suppress("UNCHECKED_CAST")
private object NativeInterfaceCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      // Each case reads the list after the type byte and rebuilds its class with fromList. These
      // bytes must match the ones written in writeValue below.
      128.toByte() -> (readValue(buffer) as List<Any?>?)?.let { AppOtherInfo.fromList(it) }
      129.toByte() -> (readValue(buffer) as List<Any?>?)?.let { DeviceInfo.fromList(it) }
      130.toByte() -> (readValue(buffer) as List<Any?>?)?.let { PackageInfo.fromList(it) }
      131.toByte() -> (readValue(buffer) as List<Any?>?)?.let { ServiceInfo.fromList(it) }
      132.toByte() -> (readValue(buffer) as List<Any?>?)?.let { UserInfo.fromList(it) }
      else -> super.readValueOfType(type, buffer)
    }
  }

  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    // Matching is by runtime type. A value of none of the five classes falls back to the standard
    // encoding, which throws for types it does not support.
    when (value) {
      is AppOtherInfo -> { stream.write(128); writeValue(stream, value.toList()) }
      is DeviceInfo -> { stream.write(129); writeValue(stream, value.toList()) }
      is PackageInfo -> { stream.write(130); writeValue(stream, value.toList()) }
      is ServiceInfo -> { stream.write(131); writeValue(stream, value.toList()) }
      is UserInfo -> { stream.write(132); writeValue(stream, value.toList()) }
      else -> super.writeValue(stream, value)
    }
  }
}

/**
 * Calls from Dart to the host. Each method has its own channel; the reply is a list holding the
 * result, or [error class, message, details] when the method throws.
 */
interface NativeInterface {
  /**
   * The getters' return values become the reply; methods without a result reply with null.
   */
  fun getUserInfo(): UserInfo
  fun getServiceInfo(): ServiceInfo
  fun getPackageInfo(): PackageInfo
  fun getDeviceInfo(): DeviceInfo
  fun getAppOtherInfo(): AppOtherInfo
  fun call(phoneNumber: String)
  fun consultPhone(consultId: String)
  fun shareDownloadQr()
  fun checkAppUpdate()
  fun finishFlutterContainer()
  fun toast(msg: String)
  fun openH5Page(title: String?, url: String)
  /**
   * Both values arrive as Dart integers and are read through Number by the handler.
   */
  fun notifyMeetingStatusChanged(meetingStatus: Long, meetingCode: Long)
  fun confirmClearCache()
  fun confirmLogOut()
  /**
   * fileCount arrives the same way, as a Number converted to Long.
   */
  fun selectFile(fileCount: Long, fileType: String)
  fun openNativePage(pageName: String, parameter: String)
  fun setEmail(email: String)
  fun getEnv(): String
  fun log(log: String)
  fun contactCustomerService()
  fun icdSelect(icdCodeJson: String)
  fun setUserInfo(summary: String, skilled: String)
  fun setSupportPersonalized(tag: String, value: String)

  companion object {
    // Used on every channel of this interface; it must match the codec on the Dart side.
    val codec: MessageCodec<Any?> by lazy { NativeInterfaceCodec }

    /** Sets up (or, with a null api, removes) a handler on every channel of this interface. */
    fun setUp(binaryMessenger: BinaryMessenger, api: NativeInterface?) {
      val m = binaryMessenger
      handle(m, "getUserInfo", api) { a, _ -> a.getUserInfo() }
      handle(m, "getServiceInfo", api) { a, _ -> a.getServiceInfo() }
      handle(m, "getPackageInfo", api) { a, _ -> a.getPackageInfo() }
      handle(m, "getDeviceInfo", api) { a, _ -> a.getDeviceInfo() }
      handle(m, "getAppOtherInfo", api) { a, _ -> a.getAppOtherInfo() }
      // Arguments come by position, in the order of the method's parameters. A missing or wrongly
      // typed argument throws, and handle sends that back as an error reply.
      handle(m, "call", api) { a, args -> a.call(args[0] as String) }
      handle(m, "consultPhone", api) { a, args -> a.consultPhone(args[0] as String) }
      handle(m, "shareDownloadQr", api) { a, _ -> a.shareDownloadQr() }
      handle(m, "checkAppUpdate", api) { a, _ -> a.checkAppUpdate() }
      handle(m, "finishFlutterContainer", api) { a, _ -> a.finishFlutterContainer() }
      handle(m, "toast", api) { a, args -> a.toast(args[0] as String) }
      // title may be null, but url may not: a null there fails the cast.
      handle(m, "openH5Page", api) { a, args -> a.openH5Page(args[0] as String?, args[1] as String) }
      // Read through Number because small Dart integers decode as Int and large ones as Long.
      handle(m, "notifyMeetingStatusChanged", api) { a, args ->
        a.notifyMeetingStatusChanged((args[0] as Number).toLong(), (args[1] as Number).toLong())
      }
      handle(m, "confirmClearCache", api) { a, _ -> a.confirmClearCache() }
      handle(m, "confirmLogOut", api) { a, _ -> a.confirmLogOut() }
      handle(m, "selectFile", api) { a, args -> a.selectFile((args[0] as Number).toLong(), args[1] as String) }
      handle(m, "openNativePage", api) { a, args -> a.openNativePage(args[0] as String, args[1] as String) }
      handle(m, "setEmail", api) { a, args -> a.setEmail(args[0] as String) }
      handle(m, "getEnv", api) { a, _ -> a.getEnv() }
      handle(m, "log", api) { a, args -> a.log(args[0] as String) }
      handle(m, "contactCustomerService", api) { a, _ -> a.contactCustomerService() }
      handle(m, "icdSelect", api) { a, args -> a.icdSelect(args[0] as String) }
      handle(m, "setUserInfo", api) { a, args -> a.setUserInfo(args[0] as String, args[1] as String) }
      handle(m, "setSupportPersonalized", api) { a, args -> a.setSupportPersonalized(args[0] as String, args[1] as String) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun handle(
      binaryMessenger: BinaryMessenger,
      method: String,
      api: NativeInterface?,
      body: (NativeInterface, List<Any?>) -> Any?
    ) {
      // The channel is created even when clearing, because the handler is stored in the messenger
      // under the channel name.
      val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.NativeInterface.$method", codec)
      if (api == null) {
        // Removes the handler under this name, so Dart's later calls on it get no answer from
        // here.
        channel.setMessageHandler(null)
        return
      }
      channel.setMessageHandler { message, reply ->
        val args = message as List<Any?>? ?: emptyList()
        val wrapped: List<Any?> = try {
          // Unit from a method without a result becomes null, giving the one-item reply [null]; a
          // value v becomes [v]. One item is what the caller reads as success.
          listOf(body(api, args).takeUnless { it is Unit })
        } catch (exception: Throwable) {
          // The three items are the exception's simple class name, its toString text, and its
          // cause with the stack trace. Example: a bad argument cast comes back starting with
          // "ClassCastException".
          listOf(exception.javaClass.simpleName, exception.toString(),
            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
        }
        // Exactly one reply is sent for each message, whether the call succeeded or failed.
        reply.reply(wrapped)
      }
    }
  }
}
