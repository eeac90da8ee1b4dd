/*
 * Declares the callbacks a real-time channel reports to its listener: room join and leave,
 * connectivity and reconnection, first audio and video milestones, remote users' audio and video
 * state, media relay, live streaming and last-mile probe results. Most methods end with a long
 * userData value. The first-frame callbacks and onJoinRoom instead carry channel ids, uids and
 * timestamps. One implementation receives every event, so it must implement all of them.
 */
package com.netease.lava.api;

public interface ILavaRtcChannelSink {

    /**
     * Reports that a required ability does not match, with a numeric ability code and a readable
     * message.
     */
    void onAbilityNotMatchNotify(int ability,String message,long userData);
    /**
     * 调用异步方法的回调
     */
    void onAsyncCallFinish(int method, int error, long channel_id, Object info, long userData);

    /**
     * 连通性变化
     *
     * @param status   网络状态
     */
    void onConnectUpdate(int status, long userData);

    /**
     * 断开连接回调
     *
     * @param durationTime 持续时间
     */
    void onDisconnect(int durationTime, long userData);

    /**
     * First-audio milestones. Receiving and decoding are tied to a remote uid, while sending is
     * tied only to a channel. The decode callback also gives an elapsed time next to its
     * millisecond timestamp.
     */
    void onFirstAudioDataReceived(long channel, long uid, long timestamp);
    void onFirstAudioDataSent(long channel, long timestamp);
    void onFirstAudioFrameDecoded(long channel, long uid, long timestampMs, long elapsedMs);
    /**
     * First-video milestones identify remote streams by uid plus subscribeKey. The sent callback
     * names the stream with streamID instead.
     */
    void onFirstVideoCompleteFrameReceived(long uid, String subscribeKey,long channel,long timestampMs);
    void onFirstVideoDataReceived(long uid, String subscribeKey, long timestampMs);
    void onFirstVideoDataSent(long uid, String streamID, long timestampMs);
    /**
     * The first decoded frame also reports its width and height in pixels.
     */
    void onFirstVideoFrameDecoded(long uid, String subscribeKey, long channel, int width, int height, long timestampMs, long elapsedMs);
    /**
     * Adds delayMs, a delay measured in milliseconds before the first frame is rendered.
     */
    void onFirstVideoFrameToRender(long uid, String subscribeKey,long channel,long timestampMs,long delayMs);

    /**
     * 加入房间的回调
     *
     * @param channelId 房间Id
     * @param uid       分配的uid
     */
    void onJoinRoom(long channelId, int errorCode, int optionInfo, int channelType, long uid, long elapsedTime, String errorDesc);

    /**
     * 最后一公里探测的质量的回调
     */
    void onLastmileProbeQuality(int quality, long userData);

    /**
     * Probe results come in two halves, receive (Rx) and transmit (Tx). Each half has its own
     * validity flag alongside average RTT, jitter, loss and bandwidth. An averageRxValid or
     * averageTxValid of false marks that half's averages as not valid.
     */
    void onLastmileProbeTestResult(int state, int rxQuality, boolean averageRxValid, int averageRxRtt, int averageRxJitter,
                                   int averageRxLoss,
                                   int averageRxBandWidth,
                                   boolean averageTxValid,
                                   int averageTxRtt,
                                   int averageTxJitter,
                                   int averageTxLoss,
                                   int averageTxBandWidth,
                                   long userData);


    /**
     * 离开房间回调
     *
     * @param reason 离开房间类型
     */
    void onLeaveRoom(int reason, long userData);
    /**
     * Live stream state is keyed by the RTMP URL and the task id, with kickSubCode giving a detail
     * code.
     */
    void onLiveStreamState(String rtmpUrl, String taskId, int kickSubCode, long userData);
    /**
     * 本地推流回退为纯音频的回调
     */
    void onLocalPublishFallbackToAudioOnly(boolean fallback, int uid, long userData);

    /**
     * 媒体连接状态更新的回调
     */
    void onMediaConnectionStatusUpdate(int errorCode, long retryCount, int retryInterval, long userData);

    /**
     * 跨房间推流回调
     */
    void onMediaRelayPubSucc(long errorCode, long retryCount, String url, int state, long userData);

    /**
     * 跨房间推流回调
     */
    void onMediaRelayStart(long errorCode, long retryCount, String url, int state, String message, long userData);

    /**
     * 跨房间推流回调
     */
    void onMediaRelayStop(long errorCode, long retryCount, String url, int state, String message, long userData);

    /**
     * 视频信道中传递SEI数据的回调
     */
    void onRecvSEIMsg(long uid, String msg, long userData);

    /**
     * 远端订阅回退为纯音频的回调
     */
    void onRemoteSubscribeFallbackToAudioOnly(long uid, boolean fallback, int streamType, long userData);

    //重连监听回调
    void onSignalRestart(long userData);

    //同步数据结束
    void onSyncFinished(int type, long userData);

    //远端用户音频静音
    void onUserAudioMute(long uid, long userData);

    /**
     * 收到开始接收音频的回调
     */
    void onUserAudioStart(long uid, boolean stateReason, long userData);

    //停止接音频
    void onUserAudioStop(long uid, long userData);

    //取消静音
    void onUserAudioUnMute(long uid, long userData);

    /**
     * 远端用户加入房间
     */
    void onUserJoin(long uid, String subscribeKey, long userData);

    /**
     * 远端用户离开房间
     *
     * @param reason      离开房间类型
     */
    void onUserLeave(long uid, int reason, long userData);

    /**
     * 自己的角色改变监听
     */
    void onUserRoleChanged(int newRole, long userData);

    /**
     * 远端用户视频静音
     */
    void onUserVideoMute(long uid, String subscribeKey, long userData);

    /**
     * 远端用户的视频配置更新
     */
    void onUserVideoProfileUpdate(long uid, String subscribeKey,int profile, long userData);

    /**
     * 远端用户开始视频推送
     */
    void onUserVideoStart(long uid, String subscribeKey,int profile, long userData);

    /**
     * Counterpart of onUserVideoStart for the same uid and subscribeKey stream.
     */
    void onUserVideoStop(long uid, String subscribeKey, long userData);

    /**
     * Counterpart of onUserVideoMute for the same uid and subscribeKey stream.
     */
    void onUserVideoUnMute(long uid, String subscribeKey, long userData);
}
