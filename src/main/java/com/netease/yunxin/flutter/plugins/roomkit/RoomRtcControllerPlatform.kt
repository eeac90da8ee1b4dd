/*
 * Bridges Flutter calls for a room's real-time audio and video onto the room SDK's RTC controller.
 * Each handler looks up the room context by its uuid and converts Pigeon's Long, Double and enum
 * values into SDK types. It then answers through the given result, either at once with a return
 * code wrapped by consequence or later through a callback built from the result; when the context
 * or controller is missing, the value from getRoomContextNotFound is sent instead. Screen sharing
 * is the one stateful flow: startScreenShare opens the system capture consent screen and parks the
 * request, onActivityResult completes it, and the granted projection intent is kept for
 * enableLoopbackRecording until stopScreenShare clears it.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NEEncryptionMode
import com.netease.yunxin.kit.roomkit.api.NERoomBeautyEffectType
import com.netease.yunxin.kit.roomkit.api.model.NEAudioDumpType
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioEffectOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioMixingOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcAudioStreamType
import com.netease.yunxin.kit.roomkit.api.model.NERoomVirtualBackgroundSource
import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.PluginRegistry

/**
 * One object serves as the Pigeon RTC API, the plugin lifecycle hooks and an activity result
 * listener, so the pending screen share fields are shared between the Flutter call that opens the
 * consent screen and the activity result that answers it.
 */
class RoomRtcControllerPlatform(private val activityResultLauncher: ActivityResultLauncher) :
    Pigeon.RoomRtcControllerApi, IPlatform, PluginRegistry.ActivityResultListener {
    /**
     * Built lazily on first use; every handler goes through it to find the room context, and
     * nothing here caches a context between calls.
     */
    private val roomService: NERoomService by lazy {
        RoomService()
    }
    /**
     * Assigned only in onAttachedToEngine; startScreenShare reads it, so a screen share request
     * that arrives before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var applicationContext: Context
    /**
     * Non-null only after the SDK reports a successful screen share start in onActivityResult, and
     * cleared again by stopScreenShare; enableLoopbackRecording refuses to enable while it is
     * null.
     */
    private var mediaProjectionIntent: Intent? = null
    /**
     * Request and result of a screen share still waiting for the consent activity; both are set
     * together after a successful launch and cleared together, and a non-null request is what
     * marks a share as pending.
     */
    private var startScreenShareRequest: Pigeon.StartScreenShareRequest? = null
    private var startScreenShareResult: Pigeon.Result<Pigeon.SimpleResponse>? = null
    /**
     * A single empty projection callback, created on first use, so startScreenShare and
     * enableLoopbackRecording hand the SDK the same instance.
     */
    private val mediaProjectionCallback by lazy {
        object : MediaProjection.Callback() {}
    }

    // Activity request codes are limited to the lower 16 bits
    private val screenShareRequestCode = this.hashCode() and 0xFFFF

    /**
     * Registering at construction, before any engine is attached, ensures the consent activity's
     * result reaches onActivityResult whenever startScreenShare has launched it.
     */
    init {
        activityResultLauncher.addActivityResultListener(this)
    }

    /**
     * The context is stored before the handlers are registered, so no incoming call can reach
     * startScreenShare while applicationContext is still unset.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = binding.applicationContext
        Pigeon.RoomRtcControllerApi.setup(binding.binaryMessenger, this)
    }

    /**
     * Passing null unregisters the handlers; pending screen share state and the stored projection
     * intent are left as they are.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Pigeon.RoomRtcControllerApi.setup(binding.binaryMessenger, null)
    }

    /**
     * Synchronous pattern used by many handlers: the controller method returns a code, consequence
     * wraps it, and if the safe-call chain yields null because the room context or its controller
     * is absent, the elvis branch supplies getRoomContextNotFound instead, so result.success is
     * called once either way.
     */
    override fun startPreview(roomUuid: String, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.startPreview()?.let { consequence(it) }
                ?: getRoomContextNotFound()
        )
    }

    /**
     * releaseRtc is forwarded unchanged; its effect depends entirely on the controller.
     */
    override fun stopPreview(roomUuid: String, releaseRtc: Boolean, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.stopPreview(releaseRtc)
                ?.let { consequence(it) } ?: getRoomContextNotFound()
        )
    }

    override fun switchCamera(roomUuid: String, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.switchCamera()?.let { consequence(it) }
                ?: getRoomContextNotFound()
        )
    }

    /**
     * path is passed through without any check that the file exists.
     */
    override fun addBeautyFilter(roomUuid: String, path: String, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.addBeautyFilter(path)
                ?.let { consequence(it) } ?: getRoomContextNotFound()
        )
    }

    override fun addBeautySticker(roomUuid: String, path: String, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.addBeautySticker(path)
                ?.let { consequence(it) }
                ?: getRoomContextNotFound()
        )
    }

    /**
     * isOpenBeauty goes straight to enableBeauty; the same method both switches beauty on and off.
     */
    override fun enableBeauty(
        roomUuid: String,
        isOpenBeauty: Boolean,
        result: SimpleResultCallback
    ) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.enableBeauty(isOpenBeauty)
                ?.let { consequence(it) } ?: getRoomContextNotFound()
        )
    }

    override fun removeBeautyFilter(roomUuid: String, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.removeBeautyFilter()
                ?.let { consequence(it) } ?: getRoomContextNotFound()
        )
    }

    override fun removeBeautySticker(roomUuid: String, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.removeBeautySticker()
                ?.let { consequence(it) }
                ?: getRoomContextNotFound()
        )
    }

    override fun startBeauty(roomUuid: String, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.startBeauty()?.let { consequence(it) }
                ?: getRoomContextNotFound()
        )
    }

    override fun stopBeauty(roomUuid: String, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.stopBeauty()?.let { consequence(it) }
                ?: getRoomContextNotFound()
        )
    }

    override fun enableVirtualBackground(
        roomUuid: String,
        enabled: Boolean,
        backgroundSource: Pigeon.NERoomVirtualBackgroundSource,
        result: SimpleResultCallback
    ) {
        // Each Long field is narrowed with toInt, which keeps only the low 32 bits; for example
        // 4294967295L arrives as -1. The source string is passed unchanged.
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.enableVirtualBackground(
                enabled, NERoomVirtualBackgroundSource(
                    backgroundSource.backgroundSourceType.toInt(),
                    backgroundSource.color.toInt(),
                    backgroundSource.source,
                    backgroundSource.blurDegree.toInt()
                )
            )?.let { consequence(it) } ?: getRoomContextNotFound()
        )
    }

    /**
     * The Dart double is narrowed to Float, so 0.123456789 becomes roughly 0.12345679.
     */
    override fun setBeautyFilterLevel(roomUuid: String, level: Double, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.setBeautyFilterLevel(level.toFloat())
                ?.let { consequence(it) }
                ?: getRoomContextNotFound()
        )
    }

    override fun setBeautyEffect(
        roomUuid: String,
        beautyType: Long,
        level: Double,
        result: SimpleResultCallback
    ) {
        // beautyType is used as an ordinal into NERoomBeautyEffectType.values(), so it must lie
        // between 0 and the number of constants minus one; 0 selects the first declared constant,
        // and a value outside that range throws before result is answered.
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.setBeautyEffect(NERoomBeautyEffectType.values()[beautyType.toInt()], level.toFloat())
                ?.let { consequence(it) }
                ?: getRoomContextNotFound()
        )
    }

    /**
     * Asynchronous pattern: the controller receives the callback built by result.simpleCallback()
     * and answers later; the elvis fallback replies at once only when the safe-call chain is null,
     * which covers a missing room context or controller.
     */
    override fun joinRtcChannel(roomUuid: String, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.joinRtcChannel(result.simpleCallback())
            ?: result.success(getRoomContextNotFound())
    }


    override fun leaveRtcChannel(roomUuid: String,result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.leaveRtcChannel(result.simpleCallback())
            ?: result.success(getRoomContextNotFound())
    }

    /**
     * enableMediaPub is forwarded alongside the mute request; unmuteMyAudio below takes the same
     * flag.
     */
    override fun muteMyAudio(roomUuid: String,enableMediaPub: Boolean, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.muteMyAudio(
            enableMediaPub,
            result.simpleCallback()
        ) ?: result.success(getRoomContextNotFound())
    }

    override fun unmuteMyAudio(roomUuid: String,enableMediaPub: Boolean, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.unmuteMyAudio(
            enableMediaPub,
            result.simpleCallback()
        ) ?: result.success(getRoomContextNotFound())
    }

    /**
     * uuid names the member whose audio is muted; the member and video variants that follow use
     * the same callback pattern.
     */
    override fun muteMemberAudio(
        roomUuid: String,
        uuid: String,
        result: SimpleResultCallback
    ) {
        roomService.getRoomContext(roomUuid)?.rtcController?.muteMemberAudio(
            uuid,
            result.simpleCallback()
        ) ?: result.success(getRoomContextNotFound())
    }

    override fun unmuteMemberAudio(
        roomUuid: String,
        uuid: String,
        result: SimpleResultCallback
    ) {
        roomService.getRoomContext(roomUuid)?.rtcController?.unmuteMemberAudio(
            uuid,
            result.simpleCallback()
        ) ?: result.success(getRoomContextNotFound())
    }

    override fun muteMemberVideo(
        roomUuid: String,
        uuid: String,
        result: SimpleResultCallback
    ) {
        roomService.getRoomContext(roomUuid)?.rtcController?.muteMemberVideo(
            uuid,
            result.simpleCallback()
        ) ?: result.success(getRoomContextNotFound())
    }

    override fun unmuteMemberVideo(
        roomUuid: String,
        uuid: String,
        result: SimpleResultCallback
    ) {
        roomService.getRoomContext(roomUuid)?.rtcController?.unmuteMemberVideo(
            uuid,
            result.simpleCallback()
        ) ?: result.success(getRoomContextNotFound())
    }

    /**
     * Local video mute and unmute take no extra options, unlike the audio pair above.
     */
    override fun muteMyVideo(roomUuid: String, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.muteMyVideo(result.simpleCallback())
            ?: result.success(getRoomContextNotFound())
    }

    override fun unmuteMyVideo(roomUuid: String, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.unmuteMyVideo(result.simpleCallback())
            ?: result.success(getRoomContextNotFound())
    }

    override fun enableMediaPub(
        roomUuid: String,
        mediaType: Long,
        enable: Boolean,
        result: SimpleResultCallback
    ) {
        // mediaType is narrowed from Long to Int and passed through; which media types are valid
        // is left to the controller.
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.enableMediaPub(
                mediaType.toInt(),
                enable
            )?.let { consequence(it) } ?: getRoomContextNotFound()
        )
    }

    /**
     * Pause and resume of local recording and capture are synchronous and return codes, unlike the
     * mute calls, which answer through callbacks.
     */
    override fun pauseLocalAudioRecording(roomUuid: String,result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.pauseLocalAudioRecording()
                ?.let { consequence(it) } ?: getRoomContextNotFound()
        )
    }

    override fun resumeLocalAudioRecording(roomUuid: String,result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.resumeLocalAudioRecording()
                ?.let { consequence(it) } ?: getRoomContextNotFound()
        )
    }

    override fun pauseLocalVideoCapture(roomUuid: String,result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.pauseLocalVideoCapture()
                ?.let { consequence(it) } ?: getRoomContextNotFound()
        )
    }

    override fun resumeLocalVideoCapture(roomUuid: String,result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.resumeLocalVideoCapture()
                ?.let { consequence(it) } ?: getRoomContextNotFound()
        )
    }

    /**
     * No room context is looked up here; request.roomUuid is resolved only in onActivityResult,
     * after the user has answered the consent screen.
     */
    override fun startScreenShare(
        request: Pigeon.StartScreenShareRequest,
        result: SimpleResultCallback
    ) {
        // A pending request blocks new ones: a second call during the consent screen is answered
        // with "duplicate request", and the first call is still answered later from
        // onActivityResult.
        if (this.startScreenShareRequest == null) {
            // The capture intent comes from the system MediaProjectionManager reached through the
            // application context set at attach time.
            val manager =
                applicationContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            // The request code is the masked hash code, and onActivityResult matches on the same
            // value.
            if (activityResultLauncher.launch(
                    manager.createScreenCaptureIntent(),
                    screenShareRequestCode
                )
            ) {
                // State is stored only when launch reports true, so a launch that returns false
                // leaves nothing pending.
                this.startScreenShareRequest = request
                this.startScreenShareResult = result
            } else {
                // A failed launch answers at once with code -1, and the next call may try again.
                result.success(consequence(-1, "request screen capture intent error"))
            }
        } else {
            result.success(consequence(-1, "duplicate request"))
        }
    }

    /**
     * All screen share state is cleared before the room lookup, so it is reset even when the room
     * is not found.
     */
    override fun stopScreenShare(roomUuid: String,result: SimpleResultCallback) {
        // With the pending request cleared, a consent result that arrives afterwards is not
        // handled by onActivityResult, which then returns false.
        startScreenShareRequest = null
        startScreenShareResult = null
        // Dropping the intent also disables any later attempt to enable loopback recording until a
        // new share succeeds.
        mediaProjectionIntent = null
        roomService.getRoomContext(roomUuid)?.rtcController?.stopScreenShare(result.simpleCallback())
            ?: result.success(getRoomContextNotFound())
    }

    /**
     * Stops another member's screen share, identified by uuid, through the callback pattern.
     */
    override fun stopMemberScreenShare(roomUuid: String,uuid: String, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.stopMemberScreenShare(
            uuid,
            result.simpleCallback()
        ) ?: result.success(getRoomContextNotFound())
    }

    override fun subscribeRemoteAudioStream(
        roomUuid: String,
        userUuid: String,
        subscribe: Boolean,
        result: SimpleResultCallback
    ) {
        // One Flutter entry point drives both directions: subscribe true calls
        // subscribeRemoteAudioStream and false calls unsubscribeRemoteAudioStream, and either code
        // is wrapped by consequence.
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.let {
                consequence(if (subscribe) {
                    it.subscribeRemoteAudioStream(userUuid)
                } else {
                    it.unsubscribeRemoteAudioStream(userUuid)
                })
            } ?: getRoomContextNotFound()
        )
    }

    override fun subscribeRemoteVideoStream(
        roomUuid: String,
        userUuid: String,
        streamType: Long,
        subscribe: Boolean,
        result: SimpleResultCallback
    ) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.let {
                // Only 0 maps to HIGH; every other value, such as 1 or -5, maps to LOW, and the
                // same type is used for unsubscribing.
                val type =
                    if (streamType == 0L) NEVideoStreamType.HIGH else NEVideoStreamType.LOW
                consequence(if (subscribe) {
                    it.subscribeRemoteVideoStream(userUuid, type)
                } else {
                    it.unsubscribeRemoteVideoStream(userUuid, type)
                })
            } ?: getRoomContextNotFound()
        )
    }

    /**
     * The sub stream variant has no stream type and otherwise follows the audio toggle above.
     */
    override fun subscribeRemoteSubStreamVideo(
        roomUuid: String,
        userUuid: String,
        subscribe: Boolean,
        result: SimpleResultCallback
    ) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.let {
                consequence(if (subscribe) {
                    it.subscribeRemoteVideoSubStream(userUuid)
                } else {
                    it.unsubscribeRemoteVideoSubStream(userUuid)
                })
            } ?: getRoomContextNotFound()
        )
    }

    /**
     * The code from setSpeakerphoneOn is wrapped as it is; the state is not read back.
     */
    override fun setSpeakerphoneOn(roomUuid: String,on: Boolean, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.setSpeakerphoneOn(on)))
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * The speaker state is returned as a code rather than a boolean: when the speaker is on the
     * code is 0, and when it is off the code is 1.
     */
    override fun isSpeakerphoneOn(roomUuid: String,result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(
                consequence(if (!it.isSpeakerphoneOn)
                    1
                else
                    0)
            )
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * type 1 maps to ALL and 2 to WAV; anything else, such as 0 or 3, falls back to PCM.
     */
    override fun startAudioDump(roomUuid: String,type: Long, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(
                consequence(it.startAudioDump(
                    when (type) {
                        1L -> NEAudioDumpType.ALL
                        2L -> NEAudioDumpType.WAV
                        else -> NEAudioDumpType.PCM
                    }
                ))
            )
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * Stopping the dump takes no type, so it applies to whichever dump was started.
     */
    override fun stopAudioDump(roomUuid: String,result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.stopAudioDump()))
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * Starting the relay answers through a callback, while stopRtcChannelMediaRelay below returns
     * a code synchronously.
     */
    override fun startRtcChannelMediaRelay(roomUuid: String,result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.startChannelMediaRelay(
            result.simpleCallback()
        ) ?: result.success(getRoomContextNotFound())
    }

    override fun stopRtcChannelMediaRelay(roomUuid: String,result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.stopChannelMediaRelay()
                ?.let { consequence(it) }
                ?: getRoomContextNotFound()
        )
    }

    /**
     * volume is used only when enable is true; disabling calls disableEarBack and ignores it.
     */
    override fun enableEarBack(roomUuid: String, enable: Boolean, volume: Long, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.let {
                // Both branches return a code, so the following let wraps whichever one ran.
                if (enable) it.enableEarBack(volume.toInt()) else it.disableEarBack()
            }?.let { consequence(it) }
                ?: getRoomContextNotFound()
        )
    }

    /**
     * The Pigeon option is copied field by field into the SDK option, with counts and volumes
     * narrowed to Int and startTimeStamp passed unchanged.
     */
    override fun startAudioMixing(
        roomUuid: String,
        option: Pigeon.CreateAudioMixingOption,
        result: SimpleResultCallback
    ) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(
                consequence(it.startAudioMixing(
                    NERoomCreateAudioMixingOption(
                        option.path,
                        option.loopCount.toInt(),
                        option.sendEnabled,
                        option.sendVolume.toInt(),
                        option.playbackEnabled,
                        option.playbackVolume.toInt(),
                        option.startTimeStamp,
                        if (option.sendWithAudioType == Pigeon.AudioStreamType.AUDIO_STREAM_TYPE_MAIN) {
                            // Only AUDIO_STREAM_TYPE_MAIN selects the main stream; any other value
                            // sends the mix on the sub stream.
                            NERoomRtcAudioStreamType.NERtcAudioStreamTypeMain
                        } else {
                            NERoomRtcAudioStreamType.NERtcAudioStreamTypeSub
                        }
                    )
                ))
            )
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * id identifies the effect, and stopEffect and the effect volume setters below address it by
     * the same number after narrowing to Int.
     */
    override fun playEffect(
        roomUuid: String,
        id: Long,
        option: Pigeon.CreateAudioEffectOption,
        result: SimpleResultCallback
    ) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(
                consequence(it.playEffect(
                    id.toInt(),
                    NERoomCreateAudioEffectOption(
                        option.path,
                        option.loopCount.toInt(),
                        option.sendEnabled,
                        option.sendVolume.toInt(),
                        option.playbackEnabled,
                        option.playbackVolume.toInt(),
                        option.startTimeStamp,
                        option.progressInterval,
                        if (option.sendWithAudioType == Pigeon.AudioStreamType.AUDIO_STREAM_TYPE_MAIN) {
                            // The stream choice follows the same rule as in startAudioMixing: main
                            // only for AUDIO_STREAM_TYPE_MAIN, otherwise sub.
                            NERoomRtcAudioStreamType.NERtcAudioStreamTypeMain
                        } else {
                            NERoomRtcAudioStreamType.NERtcAudioStreamTypeSub
                        }
                    )
                ))
            )
        } ?: result.success(getRoomContextNotFound())
    }

    override fun stopAudioMixing(roomUuid: String,result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.stopAudioMixing()))
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * The same id given to playEffect must be passed here to stop that effect.
     */
    override fun stopEffect(roomUuid: String,id: Long, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.stopEffect(id.toInt())))
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * Send and playback volume for mixing are set separately, each narrowed from Long to Int.
     */
    override fun setAudioMixingSendVolume(roomUuid: String,volume: Long, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.setAudioMixingSendVolume(volume.toInt())))
        } ?: result.success(getRoomContextNotFound())
    }

    override fun setAudioMixingPlaybackVolume(roomUuid: String,volume: Long, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.setAudioMixingPlaybackVolume(volume.toInt())))
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * The effect volume setters take the effect id first, then the volume.
     */
    override fun setEffectSendVolume(roomUuid: String,id: Long, volume: Long, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.setEffectSendVolume(id.toInt(),volume.toInt())))
        } ?: result.success(getRoomContextNotFound())
    }

    override fun setEffectPlaybackVolume(roomUuid: String,id: Long, volume: Long, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.setEffectPlaybackVolume(id.toInt(), volume.toInt())))
        } ?: result.success(getRoomContextNotFound())
    }

    override fun stopAllEffects(roomUuid: String,result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.stopAllEffects()))
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * This sets one remote user's playback volume, while adjustPlaybackSignalVolume below sets it
     * for all playback.
     */
    override fun adjustUserPlaybackSignalVolume(roomUuid: String,userUuid: String, volume: Long, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.adjustUserPlaybackSignalVolume(
                userUuid,
                volume.toInt()
            )?.let { consequence(it) } ?: getRoomContextNotFound()
        )
    }

    override fun adjustPlaybackSignalVolume(roomUuid: String,volume: Long, result: SimpleResultCallback) {
        result.success(
            roomService.getRoomContext(roomUuid)?.rtcController?.adjustPlaybackSignalVolume(
                volume.toInt()
            )?.let { consequence(it) } ?: getRoomContextNotFound()
        )
    }

    /**
     * Recording volume uses the let-and-success form, but it behaves like the adjacent volume
     * setters.
     */
    override fun adjustRecordingSignalVolume(roomUuid: String,volume: Long, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.adjustRecordingSignalVolume(volume.toInt())))
        } ?: result.success(getRoomContextNotFound())
    }

    override fun pauseAudioMixing(roomUuid: String,result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.pauseAudioMixing()))
        } ?: result.success(getRoomContextNotFound())
    }

    override fun resumeAudioMixing(roomUuid: String,result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.resumeAudioMixing()))
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * Turning encryption off takes no key or mode, unlike enableEncryption.
     */
    override fun disableEncryption(roomUuid: String,result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.disableEncryption()))
        } ?: result.success(getRoomContextNotFound())
    }

    override fun enableEncryption(
        roomUuid: String,
        gmEncryptKey: String,
        encryptionMode: Long,
        result: SimpleResultCallback
    ) {
        // encryptionMode is used as an ordinal into NEEncryptionMode.values(), so it must be a
        // valid index; 0 selects the first declared mode.
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(
                consequence(it.enableEncryption(
                    gmEncryptKey,
                    NEEncryptionMode.values()[encryptionMode.toInt()]
                ))
            )
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * The controller receives the room uuid as well as the map, and any value setParameters
     * returns is not used.
     */
    override fun setParameters(roomUuid: String,params: Map<String, Any>, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            it.setParameters(
                roomUuid,
                params
            )
            // consequence is called without a code here, so the reply does not depend on the
            // outcome of setParameters.
            result.success(consequence())
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * Loopback recording reuses the screen share projection, so it can only be enabled after a
     * share has been started successfully.
     */
    override fun enableLoopbackRecording(roomUuid: String,enable: Boolean, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            // Only enabling is guarded: disabling always reaches the controller, even if the
            // intent is null.
            if (enable && mediaProjectionIntent == null) {
                result.success(
                    consequence(
                        -1,
                        "Loopback recording is only supported when screen sharing"
                    )
                )
            } else {
                // The stored intent and the shared callback instance are handed over with the
                // flag.
                result.success(
                    consequence(it.enableLoopbackRecording(
                        enable,
                        mediaProjectionIntent,
                        mediaProjectionCallback
                    ))
                )
            }
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * enableAudioAINS forwards the flag and wraps the returned code.
     */
    override fun enableAudioAINS(roomUuid: String,enable: Boolean, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(
                consequence(it.enableAudioAINS(enable))
            )
        } ?: result.success(getRoomContextNotFound())
    }

    override fun setRecordDeviceMute(roomUuid: String,mute: Boolean, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(
                consequence(it.setRecordDeviceMute(mute))
            )
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * role, profile, scenario and channel profile values are narrowed from Long to Int and passed
     * on without any range check.
     */
    override fun setClientRole(roomUuid: String,role: Long, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.setClientRole(role.toInt())))
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * profile and scenario go to the controller's setAudioProfile in that order.
     */
    override fun setLocalAudioProfile(
        roomUuid: String,
        profile: Long,
        scenario: Long,
        result: SimpleResultCallback
    ) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.setAudioProfile(profile.toInt(), scenario.toInt())))
        } ?: result.success(getRoomContextNotFound())
    }

    override fun setChannelProfile(roomUuid: String,value: Long, result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(consequence(it.setChannelProfile(value.toInt())))
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * interval is narrowed to Int, and enableVad is passed along with it.
     */
    override fun enableAudioVolumeIndication(
        roomUuid: String,
        enable: Boolean,
        interval: Long,
        enableVad: Boolean,
        result: SimpleResultCallback
    ) {
        roomService.getRoomContext(roomUuid)?.rtcController?.let {
            result.success(
                consequence(
                    it.enableAudioVolumeIndication(
                        enable,
                        interval.toInt(),
                        enableVad
                    )
                )
            )
        } ?: result.success(getRoomContextNotFound())
    }

    /**
     * Disconnecting and reconnecting the local audio both answer through callbacks.
     */
    override fun disconnectMyAudio(roomUuid: String,result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.disconnectMyAudio(result.simpleCallback())
            ?: result.success(getRoomContextNotFound())
    }

    override fun reconnectMyAudio(roomUuid: String,result: SimpleResultCallback) {
        roomService.getRoomContext(roomUuid)?.rtcController?.reconnectMyAudio(result.simpleCallback())
            ?: result.success(getRoomContextNotFound())
    }

    /**
     * Called for every activity result delivered to the registered listeners; returning false lets
     * other listeners handle results that are not for this screen share.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The masked request code separates this screen share's result from unrelated activity
        // results.
        if (requestCode == screenShareRequestCode) {
            // A matching code with no pending request, for example after stopScreenShare has
            // cleared it, falls through to return false.
            if (startScreenShareRequest != null) {
                // Both an OK result code and a non-null intent are required, because the intent is
                // the permission token the SDK needs.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The projection intent is kept for loopback recording once sharing has started
                    roomService.getRoomContext(startScreenShareRequest!!.roomUuid)?.rtcController?.startScreenShare(
                        data, mediaProjectionCallback, startScreenShareResult!!.simpleCallback { mediaProjectionIntent = data }
                    ) ?: startScreenShareResult!!.success(getRoomContextNotFound())
                } else {
                    // Any result other than OK, including the user cancelling the consent screen,
                    // is answered with code -1.
                    startScreenShareResult!!.success(consequence(-1, "request screen capture intent error"))
                }
                // Pending state is cleared right after the SDK call is issued and before its
                // callback fires, so a new startScreenShare is accepted while the start is still
                // in progress.
                startScreenShareRequest = null
                startScreenShareResult = null
                // Returning true tells the activity that this result has been consumed.
                return true
            }
        }
        return false
    }
}
