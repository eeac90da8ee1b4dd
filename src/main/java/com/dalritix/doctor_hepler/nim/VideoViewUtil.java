/*
 * Configures NERtc video views for rendering: both methods set overlay order, mirroring and
 * scaling, bind the view to the engine's local or remote canvas, then make it visible.
 */
package com.dalritix.doctor_hepler.nim;

import android.view.View;

import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

public class VideoViewUtil {
    /**
     * 设置本地画布
     *
     * @param videoView
     * @param drawTop
     */
    public static  void setupLocalVideo(NERtcVideoView videoView, boolean drawTop) {
        // A null view returns before any engine call.
        if (videoView == null) {
            return;
        }

        // drawTop true asks for this surface to be drawn above other video surfaces in the window.
        videoView.setZOrderMediaOverlay(drawTop);
        // 设置本地画面镜像
        videoView.setMirror(true);
        //设置缩放模式
        videoView.setScalingType(2);
        // 设置本地画布
        NERtcEx.getInstance().setupLocalVideoCanvas(videoView); // 渲染本地视频

        videoView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置远端画布
     *
     * @param videoView
     * @param uid
     * @param drawTop
     */
    public static void setupRemoteVideo(NERtcVideoView videoView, long uid, boolean drawTop) {
        // Same steps as setupLocalVideo, but the view is bound to the stream of the remote user
        // uid.
        videoView.setZOrderMediaOverlay(drawTop);
        // 设置远端画面镜像
        videoView.setMirror(true);
        //设置缩放模式
        videoView.setScalingType(2);
        // 设置远端画布
        NERtcEx.getInstance().setupRemoteVideoCanvas(videoView, uid); // 渲染远端视频
        videoView.setVisibility(View.VISIBLE);
    }
}
