/*
 * Declares the real-time audio and video control surface of a room. It covers local capture and
 * publishing, subscribing to remote streams, member moderation, audio mixing and sound effects,
 * screen share, encryption, media relay and raw engine parameters. It extends
 * NERoomRtcBaseController and holds no state of its own, so any state lives in implementations.
 * Two result styles coexist. Direct engine calls return an Int code, and the documented ones treat
 * below zero as failure and zero as success. Room-level actions such as joining, muting, banning
 * or sharing the screen report through an optional NECallback that defaults to null. Sound effects
 * are addressed by an integer effectId that playEffect takes and the pause, resume, stop,
 * position, pitch and volume calls share.
 */
package com.netease.yunxin.kit.roomkit.api

import android.content.Intent
import android.media.projection.MediaProjection
import com.netease.lava.api.IVideoRender
import com.netease.yunxin.kit.roomkit.api.model.NEAudioDumpType
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioEffectOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomCreateAudioMixingOption
import com.netease.yunxin.kit.roomkit.api.model.NERoomReverbParam
import com.netease.yunxin.kit.roomkit.api.model.NERoomRtcAudioFrameRequestFormat
import com.netease.yunxin.kit.roomkit.api.model.NEVideoStreamType
import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView

interface NERoomRtcController : NERoomRtcBaseController {

    /**
     * 调整本地播放的所有音频混合后的音量。
     *
     * @param volume 音量。
     * @return 标准错误码。
     */
    fun adjustPlaybackSignalVolume(volume: Int): Int

    /**
     * 调整本地录制的所有音频混合后的音量。
     *
     * @param volume 音量。
     * @return 标准错误码。
     */
    fun adjustRecordingSignalVolume(volume: Int): Int

    /**
     * 设置远端用户的播放音量。
     *
     * @param userUuid 对方的用户ID。
     * @param volume   音量。
     * @return 标准错误码。
     */
    fun adjustUserPlaybackSignalVolume(userUuid: String, volume: Int): Int

    /**
     * duration is a Long whose unit is not fixed by this signature. notifyExt may be null, and
     * because callback defaults to null a caller can skip the outcome entirely.
     */
    fun banMemberAudio(userUuid: String, duration: Long, notifyExt: String?, callback: NECallback<Unit>? = null)

    /**
     * Takes the same duration, notifyExt and callback shape as banMemberAudio. The matching
     * release is unbanMemberVideo, which drops the duration.
     */
    fun banMemberVideo(userUuid: String, duration: Long, notifyExt: String?, callback: NECallback<Unit>? = null)

    fun disableEarBack(): Int

    fun disableEncryption(): Int

    /**
     * 取消发布一路音频数据流。
     */
    fun disableLocalSubStreamAudio(): Int

    /**
     * Pairs with reconnectMyAudio. Both are asynchronous and report only through the optional
     * callback, not a return code.
     */
    fun disconnectMyAudio(callback: NECallback<Unit>? = null)

    fun enableAudioAINS(enable: Boolean): Int

    /**
     * 启用语音音量提示。
     *
     * @param enable   是否启用说话者音量提示 true ： 启用 false ：不启用
     * @param interval 指定音量提示的时间间隔（单位为毫秒）。
     * @return 标准错误码。
     */
    fun enableAudioVolumeIndication(enable: Boolean, interval: Int): Int

    /**
     * Adds an enableVad flag to the two-argument overload above. Because no parameter has a
     * default, calls never resolve ambiguously between the two.
     */
    fun enableAudioVolumeIndication(enable: Boolean, interval: Int, enableVad: Boolean): Int

    fun enableEarBack(volume: Int): Int

    /**
     * encryptionMode defaults to GMCryptoSM4ECB, so a call with only the key selects that mode.
     * disableEncryption takes no arguments.
     */
    fun enableEncryption(gmEncryptKey: String, encryptionMode: NEEncryptionMode = NEEncryptionMode.GMCryptoSM4ECB): Int

    /**
     * 发布一路音频辅流。
     */
    fun enableLocalSubStreamAudio(): Int

    /**
     * Both projection arguments are nullable here, whereas startScreenShare requires a non-null
     * result Intent and MediaProjection.Callback.
     */
    fun enableLoopbackRecording(
        enable: Boolean,
        mediaProjectionResultIntent: Intent?,
        mediaProjectionCallback: MediaProjection.Callback?
    ): Int

    /**
     * mediaType is a raw Int, not an enum, so the caller must supply a value the implementation
     * recognises.
     */
    fun enableMediaPub(mediaType: Int, enable: Boolean): Int

    fun getAudioBannedMembers(callback: NECallback<List<NERoomMember>>)

    /**
     * 获取混音音频当前播放位置。
     *
     * @return 返回混音音频当前的播放位置，单位毫秒。若返回负值，则说明调用失败，并返回对应的错误码。
     */
    fun getAudioMixingCurrentPosition(): Long

    fun getAudioMixingPitch(): Int

    /**
     * Position and duration come back as Long, while pitch and volume for the same effectId come
     * back as Int.
     */
    fun getEffectCurrentPositionWithId(effectId: Int): Long

    fun getEffectDurationWithId(effectId: Int): Long

    fun getEffectPitch(effectId: Int): Int

    fun getEffectPlaybackVolume(effectId: Int): Int

    /**
     * 获取某路音效文件的发送音量。
     *
     * @param effectId 音效的ID。
     * @return >= 0 发送的音量 其他值:获取失败 <0
     */
    fun getEffectSendVolume(effectId: Int): Int

    fun getNtpTimeOffset(): Long

    /**
     * Returns a nullable String and takes an optional extraInfo. The write side, setParameters,
     * accepts any value including null and returns nothing.
     */
    fun getParameter(parameterKey: String, extraInfo: String?): String?

    fun getScreenSharingUserUuid(): String?

    fun getVideoBannedMembers(callback: NECallback<List<NERoomMember>>)

    fun isSpeakerphoneOn(): Boolean

    /**
     * The callback is optional. Leaving the channel goes through leaveRtcChannel with the same
     * callback shape.
     */
    fun joinRtcChannel(callback: NECallback<Unit>? = null)

    fun leaveRtcChannel(callback: NECallback<Unit>? = null)

    fun muteMemberAudio(userUuid: String, callback: NECallback<Unit>? = null)

    fun muteMemberVideo(userUuid: String, callback: NECallback<Unit>? = null)

    fun muteMyAudio(callback: NECallback<Unit>? = null)

    /**
     * With no arguments, Kotlin resolves the call to the single-parameter overload above, because
     * that candidate leaves fewer defaults unspecified. To reach this overload a caller must pass
     * enableMediaPub, which defaults to false here.
     */
    fun muteMyAudio(enableMediaPub: Boolean = false, callback: NECallback<Unit>? = null)

    fun muteMyVideo(callback: NECallback<Unit>? = null)

    /**
     * 暂停播放混音文件。
     *
     * @return <0 - 失败 =0 - 成功
     */
    fun pauseAudioMixing(): Int

    /**
     * 暂停音效文件。
     *
     * @param effectId 音效的ID。
     * @return <0 : 失败 =0 : 成功
     */
    fun pauseEffect(effectId: Int): Int

    fun pauseLocalAudioRecording(): Int

    fun pauseLocalVideoCapture(): Int

    /**
     * The caller chooses effectId. The same id must then be used with pauseEffect, stopEffect and
     * the getters to reach this effect.
     */
    fun playEffect(effectId: Int, option: NERoomCreateAudioEffectOption): Int

    fun pushExternalVideoFrame(frame: NERoomVideoFrame): Int

    fun reconnectMyAudio(callback: NECallback<Unit>? = null)

    /**
     * 恢复播放混音文件。
     *
     * @return <0 - 失败 =0 - 成功
     */
    fun resumeAudioMixing(): Int

    /**
     * 恢复播放音效文件。
     *
     * @param effectId 音效的ID。
     * @return <0 : 失败 =0 : 成功
     */
    fun resumeEffect(effectId: Int): Int

    fun resumeLocalAudioRecording(): Int

    fun resumeLocalVideoCapture(): Int

    /**
     * Unlike most engine calls here, it returns Unit, so a failure is not reported to the caller.
     */
    fun sendSEIMsg(seiMsg: String)

    fun setAudioFrameObserver(observer: NERoomRtcAudioFrameObserver?): Int

    fun setAudioMixingPitch(pitch: Int): Int

    fun setAudioMixingPlaybackVolume(volume: Int): Int

    fun setAudioMixingSendVolume(volume: Int): Int

    fun setAudioProfile(profile: Int, scenario: Int): Int

    /**
     * Takes a list of user uuids rather than a single member.
     */
    fun setAudioSubscribeOnlyBy(uidList: List<String>)

    fun setChannelProfile(value: Int): Int

    fun setClientRole(role: Int): Int

    fun setEffectPitch(effectId: Int, pitch: Int): Int

    fun setEffectPlaybackVolume(effectId: Int, volume: Int): Int

    /**
     * 调节音效文件的当前播放位置。
     *
     * @param effectId 音效的ID。
     * @param pos      音效文件的新播放位置，单位毫秒。
     * @return <0 : 失败 =0 : 成功
     */
    fun setEffectPosition(effectId: Int, pos: Long): Int

    /**
     * Has the same signature as setEffectPosition, so both accept an effectId and a position in
     * milliseconds.
     */
    fun setEffectPositionWithId(effectId: Int, pos: Long): Int

    /**
     * 设置音效的发送音量大小。
     *
     * @param effectId 音效的ID。
     * @param volume   发送音量大小。
     * @return <0 : 失败 =0 : 成功
     */
    fun setEffectSendVolume(effectId: Int, volume: Int): Int

    fun setExternalVideoSource(enable: Boolean): Int

    fun setLocalVoiceEqualization(bandFrequency: Int, bandGain: Int): Int

    fun setLocalVoicePitch(pitch: Double): Int

    fun setLocalVoiceReverbParam(param: NERoomReverbParam): Int

    fun setMixedAudioFrameParameters(format: NERoomRtcAudioFrameRequestFormat): Int

    fun setParameters(parameter: String, value: Any?)

    fun setRecordDeviceMute(mute: Boolean): Int

    fun setRecordingAudioFrameParameters(format: NERoomRtcAudioFrameRequestFormat): Int

    fun setSpeakerphoneOn(on: Boolean): Int

    fun setStreamAlignmentProperty(enable: Boolean)

    /**
     * videoView is nullable. setupRemoteVideoRender is the variant that takes a raw IVideoRender
     * for the same user.
     */
    fun setupRemoteVideoCanvas(videoView: NERoomVideoView?, userUuid: String): Int

    fun setupRemoteVideoRender(videoRender: IVideoRender?, userUuid: String): Int

    /**
     * Targets the sub stream rather than the main stream, with the same nullable view and
     * user-uuid form as setupRemoteVideoCanvas.
     */
    fun setupRemoteVideoSubStreamCanvas(videoView: NERoomVideoView?, userUuid: String): Int

    fun setupRemoteVideoSubStreamRender(videoRender: IVideoRender?, userUuid: String): Int

    fun startAudioDump(type: NEAudioDumpType): Int

    fun startAudioMixing(option: NERoomCreateAudioMixingOption): Int

    fun startChannelMediaRelay(callback: NECallback<Unit>? = null)

    /**
     * Requires a non-null projection result Intent and callback. Only the completion callback is
     * optional.
     */
    fun startScreenShare(
        screenShareResultData: Intent,
        mediaProjectionCallback: MediaProjection.Callback,
        callback: NECallback<Unit>? = null
    )

    /**
     * 停止所有的音频效果文件。
     *
     * @return <0 : 失败 =0 : 成功
     */
    fun stopAllEffects(): Int

    fun stopAudioDump(): Int

    /**
     * 停止播放混音文件。
     *
     * @return <0 - 失败 =0 - 成功
     */
    fun stopAudioMixing(): Int

    fun stopChannelMediaRelay(): Int

    /**
     * 停止播放某一路id的音频效果文件。
     *
     * @param effectId 音效的ID。
     * @return <0 : 失败 =0 : 成功
     */
    fun stopEffect(effectId: Int): Int

    /**
     * Targets another member by uuid, while stopScreenShare ends the caller's own share.
     */
    fun stopMemberScreenShare(userUuid: String, callback: NECallback<Unit>? = null)

    fun stopScreenShare(callback: NECallback<Unit>? = null)

    /**
     * 订阅指定用户的音频流。
     *
     * @param userUuid 用户id。
     * @return 标准错误码。
     */
    @Api
    fun subscribeRemoteAudioStream(userUuid: String): Int

    fun subscribeRemoteAudioSubStream(userUuid: String): Int

    /**
     * The main video stream needs a NEVideoStreamType, but the sub stream subscription takes only
     * the user uuid.
     */
    fun subscribeRemoteVideoStream(userUuid: String, streamType: NEVideoStreamType): Int

    /**
     * 订阅指定用户的视频辅流。
     */
    fun subscribeRemoteVideoSubStream(userUuid: String): Int

    fun unbanMemberAudio(userUuid: String, notifyExt: String?, callback: NECallback<Unit>? = null)

    fun unbanMemberVideo(userUuid: String, notifyExt: String?, callback: NECallback<Unit>? = null)

    fun unmuteMemberAudio(userUuid: String, callback: NECallback<Unit>? = null)

    fun unmuteMemberVideo(userUuid: String, callback: NECallback<Unit>? = null)

    fun unmuteMyAudio(callback: NECallback<Unit>? = null)

    /**
     * enableMediaPub defaults to true here, the opposite of the muteMyAudio default. A call with
     * no arguments still resolves to the callback-only overload.
     */
    fun unmuteMyAudio(enableMediaPub: Boolean = true, callback: NECallback<Unit>? = null)

    fun unmuteMyVideo(callback: NECallback<Unit>? = null)

    /**
     * 取消订阅指定用户的音频流。
     *
     * @param userUuid 用户id。
     * @return 标准错误码。
     */
    @Api
    fun unsubscribeRemoteAudioStream(userUuid: String): Int

    /**
     * 取消订阅指定用户的音频辅流。
     * @param userUuid 用户ID。
     */
    fun unsubscribeRemoteAudioSubStream(userUuid: String): Int

    /**
     * Takes the same NEVideoStreamType as subscribeRemoteVideoStream, so a caller passes the type
     * it subscribed with.
     */
    fun unsubscribeRemoteVideoStream(userUuid: String, streamType: NEVideoStreamType): Int

    /**
     * 取消订阅指定用户的视频辅流。
     */
    fun unsubscribeRemoteVideoSubStream(userUuid: String): Int
}
