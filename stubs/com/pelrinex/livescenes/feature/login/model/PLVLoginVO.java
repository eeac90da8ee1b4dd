// Stand-in for the Polyv live SDK (its com.pelrinex packages), written from the app's callers.
package com.pelrinex.livescenes.feature.login.model;

import com.pelrinex.livescenes.config.PLVLiveChannelType;

/** What a login returns about the channel and its teacher. */
public class PLVLoginVO {
    private String channelId, channelName, interactUid, teacherNickname, teacherAvatar, teacherActor,
            role, colinMicType, isOnlyAudio;
    private boolean liveStatus;
    private PLVLiveChannelType liveChannelTypeNew;

    public String getChannelId() { return channelId; }

    public String getChannelName() { return channelName; }

    public String getInteractUid() { return interactUid; }

    public String getTeacherNickname() { return teacherNickname; }

    public String getTeacherAvatar() { return teacherAvatar; }

    public String getTeacherActor() { return teacherActor; }

    public String getRole() { return role; }

    public String getColinMicType() { return colinMicType; }

    public String getIsOnlyAudio() { return isOnlyAudio; }

    public boolean isLiveStatus() { return liveStatus; }

    public PLVLiveChannelType getLiveChannelTypeNew() { return liveChannelTypeNew; }
}
