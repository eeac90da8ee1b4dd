/*
 * Sends calls from the host into Dart over one BasicMessageChannel per method, named after the
 * method. Each public method wraps its arguments in a list, or sends null when it has none, and
 * send turns the reply list into a Result for the callback. The codec lets FileInfo values cross
 * the channel; every other value goes through the standard codec.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** Pigeon codec for the Flutter API: FileInfo travels as its toList() under type byte 128. */
@Suppress("UNCHECKED_CAST")
private object FlutterInterfaceCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      // Reads the list that follows the type byte and rebuilds a FileInfo from it; a null list
      // gives null.
      128.toByte() -> (readValue(buffer) as List<Any?>?)?.let { FileInfo.fromList(it) }
      else -> super.readValueOfType(type, buffer)
    }
  }

  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    when (value) {
      is FileInfo -> { stream.write(128); writeValue(stream, value.toList()) }
      else -> super.writeValue(stream, value)
    }
  }
}

/**
 * Calls from the host to Dart. Each callback gets Dart's answer, or a failure when Dart answers
 * with an error or nothing listens on the channel.
 */
class FlutterInterface(private val binaryMessenger: BinaryMessenger) {
  companion object {
    /**
     * Used for every channel of this class, so the Dart side must use the same type byte for
     * FileInfo.
     */
    val codec: MessageCodec<Any?> by lazy { FlutterInterfaceCodec }
  }

  fun onFileSelect(filesArg: List<FileInfo>, callback: (Result<Unit>) -> Unit) =
    send("onFileSelect", listOf(filesArg)) { callback(it.map { }) }

  fun setAvatar(callback: (Result<Unit>) -> Unit) = send("setAvatar", null) { callback(it.map { }) }

  fun onResume(pageArg: String, callback: (Result<Unit>) -> Unit) =
    send("onResume", listOf(pageArg)) { callback(it.map { }) }

  fun meetingLogout(callback: (Result<Unit>) -> Unit) = send("meetingLogout", null) { callback(it.map { }) }

  fun findMeetingStatus(mtIdArg: String, callback: (Result<Long?>) -> Unit) =
    send("findMeetingStatus", listOf(mtIdArg)) { callback(it.map { value -> (value as Number?)?.toLong() }) }

  @Suppress("UNCHECKED_CAST")
  private fun send(method: String, args: List<Any?>?, callback: (Result<Any?>) -> Unit) {
    val channelName = "dev.flutter.pigeon.FlutterInterface.$method"
    // A new channel object is made for each call; only the name ties it to Dart's handler.
    BasicMessageChannel<Any?>(binaryMessenger, channelName, codec).send(args) {
      val reply = it as List<Any?>?
      callback(when {
        // A null reply means no handler answered on that channel.
        reply == null -> Result.failure(IllegalStateException("Unable to establish connection on channel: $channelName"))
        // A reply of two or more items is an error of code, message and optional details. Example:
        // a reply of ["E", "bad"] becomes "E: bad (null)".
        reply.size > 1 -> Result.failure(IllegalStateException("${reply[0]}: ${reply[1]} (${reply.getOrNull(2)})"))
        else -> Result.success(reply.firstOrNull())
      })
    }
  }
}
