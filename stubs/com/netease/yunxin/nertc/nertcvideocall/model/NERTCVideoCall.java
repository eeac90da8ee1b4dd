// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERTCVideoCallImpl;

import java.util.List;

public abstract class NERTCVideoCall {
    public static NERTCVideoCall sharedInstance() {
        return NERTCVideoCallImpl.get();
    }

    public abstract void setupLocalView(NERtcVideoView view);

    public abstract void setupRemoteView(NERtcVideoView view, String accId);

    public abstract void enableLocalVideo(boolean enable);

    /** 0 idle, 1 calling out, 2 invited, 3 in the call. */
    public abstract int getCurrentState();

    public abstract void groupInvite(List<String> invitees, List<String> calledAccIdList, String groupId,
                                     String currentAccId, String extraInfo, JoinChannelCallBack callback);
}
