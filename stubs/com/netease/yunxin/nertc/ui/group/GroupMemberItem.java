// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui.group;

/** One tile of a group call: 0 invited, 1 in the call, 2 no answer, 3 hung up, 4 rejected. */
public class GroupMemberItem {
    public final String groupId;
    public final String accId;
    public boolean isSelf;
    public int state;
    public boolean videoLive = true;
    public boolean isMute;

    public GroupMemberItem(String groupId, String accId) {
        this.groupId = groupId;
        this.accId = accId;
    }
}
