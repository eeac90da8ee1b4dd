/*
 * Draws video frames from the RTC engine into a Flutter texture. The engine hands raw frames to
 * onFrame, and the first frame schedules a one-time setup of a SurfaceTextureRenderer on the main
 * thread, bound to the texture's SurfaceTexture; frames arriving before that setup finishes are
 * dropped. First-frame and resolution-change notifications are posted back to the main thread and
 * passed on to firstFrameRendered and frameResolutionChanged. A per-texture event channel keeps
 * the sink Flutter listens on, and dispose tears down the channel, the renderer and the texture
 * entry in that order.
 */
package com.netease.yunxin.flutter.plugins.roomkit.rtc

import android.graphics.SurfaceTexture
import com.netease.lava.api.IVideoRender
import com.netease.lava.webrtc.EglBase
import com.netease.lava.webrtc.VideoFrame
import com.netease.yunxin.lite.video.VideoViewActionListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.view.TextureRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FlutterVideoRenderer(
    messenger: BinaryMessenger,
    private val entry: TextureRegistry.SurfaceTextureEntry,
    sharedEglContext: EglBase.Context?
) : IVideoRender, EventChannel.StreamHandler {

  /**
   * Texture id, reused in the renderer's name and in the event channel name so each texture gets
   * its own channel.
   */
  private val id: Long = entry.id()
  private val texture: SurfaceTexture = entry.surfaceTexture()
  private val rendererEvents: RendererEvents =
      object : RendererEvents {

        override fun onFirstFrameRendered() {
          GlobalScope.launch(Dispatchers.Main) { firstFrameRendered(this@FlutterVideoRenderer) }
        }

        override fun onFrameResolutionChanged(
            videoWidth: Int,
            videoHeight: Int,
            rotation: Int,
        ) {
          GlobalScope.launch(Dispatchers.Main) {
            frameResolutionChanged(this@FlutterVideoRenderer, videoWidth, videoHeight, rotation)
          }
        }
      }

  /**
   * Set to null by dispose, and every use goes through ?., so calls made after disposal do
   * nothing.
   */
  private var surfaceTextureRenderer: SurfaceTextureRenderer? =
      SurfaceTextureRenderer("SurfaceTextureRenderer/$id")
  /**
   * isInitializeCalled makes sure setup is scheduled only once, while isInitialized turns true
   * only after init and surfaceCreated have run.
   */
  private var isInitializeCalled = false
  private var isMirror = false
  private var isInitialized = false

  /**
   * Stays null until the Flutter side chooses a mirror setting; once it is set, setMirror calls
   * from the engine are ignored.
   */
  private var userRequestedMirror: Boolean? = null

  private val eventChannel: EventChannel =
      EventChannel(messenger, EVENT_CHANNEL_NAME + id().toString())
  var eventSink: EventChannel.EventSink? = null
  @Volatile private var disposed = false

  private var sharedEglContext: EglBase.Context? = null

  init {
    eventChannel.setStreamHandler(this)
    if (sharedEglContext != null) {
      this.sharedEglContext = sharedEglContext
    }
  }

  internal fun prepareToAttach() = surfaceTextureRenderer?.prepareToAttach()

  fun dispose() {
    // Set first, so a setup coroutine still waiting on the main thread returns without binding a
    // renderer that has been released.
    disposed = true
    eventChannel.setStreamHandler(null)
    surfaceTextureRenderer?.apply {
      release()
      surfaceTextureRenderer = null
    }
    sharedEglContext = null

    entry.release()
  }

  override fun getVideoBufferType(): IVideoRender.VideoBufferType {
    return IVideoRender.VideoBufferType.VIDEO_BUFFER_TYPE_RAW_DATA
  }

  override fun setVideoBufferType(type: IVideoRender.VideoBufferType) {}

  internal fun setRequestedMirror(mirror: Boolean) {
    userRequestedMirror = mirror
    isMirror = mirror
    surfaceTextureRenderer?.setMirror(mirror)
  }

  override fun isExternalRender(): Boolean {
    return true
  }

  override fun setExternalRender(external: Boolean) {}

  override fun setScalingType(scaling: IVideoRender.ScalingType) {}

  override fun setMirror(mirror: Boolean) {
    if (userRequestedMirror != null) return
    isMirror = mirror
    surfaceTextureRenderer?.setMirror(mirror)
  }

  override fun isMirror(): Boolean {
    return isMirror
  }

  override fun clearImage() {
    surfaceTextureRenderer?.clearImage()
  }

  override fun setViewActionListener(listener: VideoViewActionListener?, viewType: Int) {}

  override fun onFrame(frame: VideoFrame) {
    ensureRenderInitialized()
    if (isInitialized) {
      surfaceTextureRenderer?.onFrame(frame)
    }
  }

  private fun ensureRenderInitialized() {
    if (!isInitializeCalled) {
      isInitializeCalled = true
      // Main.immediate runs the block at once when onFrame is already on the main thread, and
      // posts it otherwise.
      GlobalScope.launch(Dispatchers.Main.immediate) {
        if (disposed) return@launch
        surfaceTextureRenderer?.init(sharedEglContext, rendererEvents)
        surfaceTextureRenderer?.surfaceCreated(texture)
        isInitialized = true
      }
    }
  }

  fun id(): Long {
    return id
  }

  override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
    eventSink = events
  }

  override fun onCancel(arguments: Any?) {
    eventSink = null
  }

  interface RendererEvents {
    fun onFirstFrameRendered()

    fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)
  }

  companion object {
    private const val EVENT_CHANNEL_NAME = "NERoomKitFlutterVideoRenderer/Texture"
  }
}
