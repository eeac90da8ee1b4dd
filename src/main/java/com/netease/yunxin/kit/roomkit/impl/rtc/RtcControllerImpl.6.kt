package com.netease.yunxin.kit.roomkit.impl.rtc

import com.netease.lava.api.IVideoRender
import com.netease.yunxin.kit.common.utils.toLongOrNull
import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.roomkit.api.NECallback
import com.netease.yunxin.kit.roomkit.api.NERoomRtcController
import com.netease.yunxin.kit.roomkit.api.NERoomVideoFrame
import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView
import com.netease.yunxin.kit.roomkit.impl.ApiEventCallback
import com.netease.yunxin.kit.roomkit.impl.IDestroyable
import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import com.netease.yunxin.kit.roomkit.impl.model.RoomData
import com.netease.yunxin.kit.roomkit.impl.model.onFailure
import com.netease.yunxin.kit.roomkit.impl.model.onSuccess
import com.netease.yunxin.kit.roomkit.impl.model.onSuccessWithData
import com.netease.yunxin.kit.roomkit.impl.repository.RoomRepository
import com.netease.yunxin.kit.roomkit.impl.repository.RtcRepository
import com.netease.yunxin.kit.roomkit.impl.utils.InRoomReporter
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

class RtcControllerImpl : PreviewControllerImpl(), NERoomRtcController, IDestroyable {

    /**
     * Every lateinit field must be assigned before any method runs. Otherwise the first access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var roomApiReporter: InRoomReporter
    internal lateinit var roomUuid: String
    internal lateinit var userUuid: String
    internal lateinit var rtcUid: String
    internal lateinit var retrofitRoomService: RoomRepository
    internal lateinit var roomData: RoomData
    internal lateinit var retrofitRtcService: RtcRepository

    override fun stopScreenShare(callback: NECallback<Unit>) {
        RoomLog.api("RtcControllerImpl", "stopLocalScreenShare")
        val apiEvent = ApiEvent("stopScreenShare")
        launch(
            ApiEventCallback(
                roomApiReporter,
                apiEvent,
                callback
            )
        ) {
            // The sharing state is checked from local room data before any request, so a
            // non-sharing member gets -1 without a server call.
            if (!roomData.localMember.isSharingScreen()) {
                return@launch NEResult(
                    -1,
                    msg = "Local member is not sharing screen"
                )
            }
            val result = retrofitRoomService.deleteMemberStream(
                roomUuid, userUuid, "subVideo"
            )
            RoomLog.i("RtcControllerImpl", "stopLocalScreenShare: ${result.toShortString()}")
            // Local capture is stopped only after the server has removed the "subVideo" stream. On
            // a failed delete, capture keeps running and the failure result reaches the callback.
            result.onSuccess {
                getRtcRepository().stopScreenCapture()
            }
        }
    }

    /**
     * 本地成员未在共享屏幕时停止屏幕采集
     */
    internal fun syncLocalScreenShareState() {
        if (!roomData.localMember.isSharingScreen()) {
            getRtcRepository().stopScreenCapture()
        }
    }

    override fun stopMemberScreenShare(userUuid: String, callback: NECallback<Unit>) {
        RoomLog.api("RtcControllerImpl", "stopMemberScreenShare: userUuid=$userUuid")
        // Uses the plain callback, so no ApiEvent is reported for this call.
        launch(callback) {
            val member = roomData.uid2members[userUuid]
            // A null member fails the != true test the same way as a member who is not sharing.
            if (member?.isSharingScreen() != true) {
                return@launch NEResult(
                    -1,
                    msg = "User($userUuid) is not sharing screen"
                )
            }
            // Only the member's server-side "subVideo" stream is removed here. Local screen
            // capture is not touched, unlike in stopScreenShare.
            val result = retrofitRoomService.deleteMemberStream(
                roomUuid, userUuid, "subVideo"
            )
            RoomLog.i(
                "RtcControllerImpl",
                "stopMemberScreenShare: user=$userUuid, result=${result.toShortString()}"
            )
            result
        }
    }

    override fun subscribeRemoteAudioSubStream(userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "subscribeRemoteAudioSubStream: userUuid=$userUuid")
        val reportEvent = ApiEvent("subscribeRemoteAudioSubStream")
        reportEvent.addParam("userUuid", userUuid)
        // The labelled run lets a failed lookup leave the block with return@ret -1. Control then
        // falls through to the final return -1, so no event is reported for an unknown member.
        run ret@{
            // A member that is absent, has no rtcUid, or has an rtcUid that does not parse as a
            // Long yields -1. The RTC repository is never called in that case.
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository()
                .subscribeRemoteAudioSubStream(rtcUid, true)
            // The event records the raw repository result before handleResult maps it for the
            // caller.
            reportEvent.setResult(result)
            roomApiReporter.reportEvent(reportEvent)
            return handleResult(result)
        }
        // Reached only when the rtcUid lookup above failed. A successful path always returns from
        // inside the block.
        return -1
    }

    override fun unsubscribeRemoteAudioSubStream(userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "unsubscribeRemoteAudioSubStream: userUuid=$userUuid")
        val reportEvent = ApiEvent("unsubscribeRemoteAudioSubStream")
        reportEvent.addParam("userUuid", userUuid)
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository()
                .subscribeRemoteAudioSubStream(rtcUid, false)
            reportEvent.setResult(result)
            roomApiReporter.reportEvent(reportEvent)
            return handleResult(result)
        }
        return -1
    }

    override fun subscribeRemoteVideoSubStream(userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "subscribeRemoteSubStreamVideo: userUuid=$userUuid")
        val reportEvent = ApiEvent("subscribeRemoteVideoSubStream")
        reportEvent.addParam("userUuid", userUuid)
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository().subscribeRemoteSubStreamVideo(rtcUid, true)
            reportEvent.setResult(result)
            roomApiReporter.reportEvent(reportEvent)
            return handleResult(result)
        }
        return -1
    }

    override fun unsubscribeRemoteVideoSubStream(userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "unsubscribeRemoteSubStreamVideo: userUuid=$userUuid")
        val reportEvent = ApiEvent("unsubscribeRemoteVideoSubStream")
        reportEvent.addParam("userUuid", userUuid)
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository().subscribeRemoteSubStreamVideo(rtcUid, false)
            reportEvent.setResult(result)
            roomApiReporter.reportEvent(reportEvent)
            return handleResult(result)
        }
        return -1
    }

    override fun setupLocalVideoRender(videoRender: IVideoRender?): Int {
        RoomLog.api("RtcControllerImpl", "setupLocalVideoRender: videoRender=$videoRender")
        return handleResult(getRtcRepository().setupLocalVideoCanvas(videoRender))
    }

    override fun setupRemoteVideoCanvas(videoView: NERoomVideoView?, userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "setupRemoteVideoCanvas，userUuid:$userUuid")

        val reportEvent = ApiEvent("setupRemoteVideoCanvas")
        reportEvent.addParam("userUuid", userUuid)
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result =
                getRtcRepository().setupRemoteVideoCanvas(
                    videoView?.rtcVideoView as IVideoRender?,
                    rtcUid
                )
            reportEvent.setResult(result)
            roomApiReporter.reportEvent(reportEvent)
            return handleResult(result)
        }
        return -1
    }

    override fun setupRemoteVideoRender(videoRender: IVideoRender?, userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "setupRemoteVideoRender: videoRender=$videoRender, userUuid=$userUuid")
        val reportEvent = ApiEvent("setupRemoteVideoCanvas")
        reportEvent.addParam("userUuid", userUuid)
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository().setupRemoteVideoCanvas(videoRender, rtcUid)
            reportEvent.setResult(result)
            roomApiReporter.reportEvent(reportEvent)
            return handleResult(result)
        }
        return -1
    }

    override fun setupRemoteVideoSubStreamCanvas(videoView: NERoomVideoView?, userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "setupRemoteSubStreamVideoCanvas,uid:$userUuid")
        // Unlike the main-stream canvas setup, no ApiEvent is built or reported for the
        // sub-stream.
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result =
                getRtcRepository().setupRemoteSubStreamVideoCanvas(
                    videoView?.rtcVideoView as IVideoRender?,
                    rtcUid
                )
            return handleResult(result)
        }
        return -1
    }

    override fun setupRemoteVideoSubStreamRender(videoRender: IVideoRender?, userUuid: String): Int {
        RoomLog.api("RtcControllerImpl", "setupRemoteSubStreamVideoRender: videoRender=$videoRender, userUuid=$userUuid")
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository().setupRemoteSubStreamVideoCanvas(videoRender, rtcUid)
            return handleResult(result)
        }
        return -1
    }

    override fun adjustUserPlaybackSignalVolume(userUuid: String, volume: Int): Int {
        RoomLog.api("RtcControllerImpl", "adjustUserPlaybackSignalVolume,uid:$userUuid")
        run ret@{
            val rtcUid = roomData.uid2members[userUuid]?.rtcUid?.toLongOrNull() ?: return@ret -1
            val result = getRtcRepository().adjustUserPlaybackSignalVolume(rtcUid, volume)
            return handleResult(result)
        }
        return -1
    }

    override fun startChannelMediaRelay(callback: NECallback<Unit>) {
        RoomLog.api("RtcControllerImpl", "startChannelMediaRelay")
        launch {
            // The relay configuration comes from joinRtcChannel. The relay is started or updated
            // only when that request succeeds with data.
            retrofitRtcService.joinRtcChannel(roomUuid).onSuccessWithData {
                val code = getRtcRepository().startOrUpdateChannelMediaRelay(it)
                // The relay return code goes through handleResult, and the callback's data is Unit
                // whatever the code.
                callback.onResult(handleResult(code), null, Unit)
            }.onFailure { code, msg ->
                callback.onResult(code, msg, null)
            }
        }
    }

    override fun stopChannelMediaRelay(): Int {
        RoomLog.api("RtcControllerImpl", "stopChannelMediaRelay")
        return handleResult(getRtcRepository().stopChannelMediaRelay())
    }

    override fun pushExternalVideoFrame(frame: NERoomVideoFrame): Int {
        // The repository reports success as a Boolean, mapped here to 0 or -1. No log line is
        // written for this call.
        return if (getRtcRepository().pushExternalVideoFrame(frame)) {
            0
        } else {
            -1
        }
    }

    override fun setExternalVideoSource(enable: Boolean): Int {
        RoomLog.api("RtcControllerImpl", "setExternalVideoSource")
        return handleResult(getRtcRepository().setExternalVideoSource(enable))
    }
}
