// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui.group;

import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;

/**
 * Delegate of a group call screen: the members' events arrive as state changes, 1 in the call,
 * 3 hung up, 4 rejected.
 */
public abstract class NERtcCallDelegateForGroup implements NERTCCallingDelegate {
    public static final int STATE_IN_CALL = 1, STATE_HANG_UP = 3, STATE_REJECTED = 4;

    public void onUserStateChanged(UserState data) {
    }

    @Override
    public void onUserEnter(String userId) {
        onUserStateChanged(new UserState(userId, null, null, STATE_IN_CALL));
    }

    @Override
    public void onCallEnd(String userId) {
        onUserStateChanged(new UserState(userId, null, null, STATE_HANG_UP));
    }

    @Override
    public void onRejectByUserId(String userId) {
        onUserStateChanged(new UserState(userId, null, null, STATE_REJECTED));
    }

    public static class UserState {
        public final String accId;
        public final Boolean muteVideo;
        public final Boolean muteAudio;
        public final Integer callState;

        public UserState(String accId, Boolean muteVideo) {
            this(accId, muteVideo, null, null);
        }

        public UserState(String accId, Boolean muteVideo, Boolean muteAudio, Integer callState) {
            this.accId = accId;
            this.muteVideo = muteVideo;
            this.muteAudio = muteAudio;
            this.callState = callState;
        }
    }
}
