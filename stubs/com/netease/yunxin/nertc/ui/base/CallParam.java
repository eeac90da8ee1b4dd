// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Who calls whom: a one-to-one call names one callee, a group call a list of them. */
public class CallParam implements Parcelable {
    private final boolean called;
    private int channelType;
    private final String callerAccId;
    private final String p2pCalledAccId;
    private final ArrayList<String> calledAccIdList;
    private final String groupId;
    private final String callExtraInfo;
    private final String currentAccId;

    public CallParam(boolean called, int channelType, String callerAccId, String p2pCalledAccId,
                     ArrayList<String> calledAccIdList, String groupId, String callExtraInfo, String currentAccId) {
        this.called = called;
        this.channelType = channelType;
        this.callerAccId = callerAccId;
        this.p2pCalledAccId = p2pCalledAccId;
        this.calledAccIdList = calledAccIdList;
        this.groupId = groupId;
        this.callExtraInfo = callExtraInfo;
        this.currentAccId = currentAccId;
    }

    public static CallParam createSingleCallParam(int callType, String callerAccId, String calledAccId) {
        return new CallParam(false, callType, callerAccId, calledAccId, null, null, null, callerAccId);
    }

    public boolean isCalled() {
        return called;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getCallerAccId() {
        return callerAccId;
    }

    public String getP2pCalledAccId() {
        return p2pCalledAccId;
    }

    public ArrayList<String> getCalledAccIdList() {
        return calledAccIdList;
    }

    /** The caller and every callee, in a new list. */
    public ArrayList<String> getTotalAccIdList() {
        ArrayList<String> all = new ArrayList<>();
        if (callerAccId != null) all.add(callerAccId);
        if (p2pCalledAccId != null) all.add(p2pCalledAccId);
        if (calledAccIdList != null) {
            for (String accId : calledAccIdList) if (!all.contains(accId)) all.add(accId);
        }
        return all;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getCallExtraInfo() {
        return callExtraInfo;
    }

    public String getCurrentAccId() {
        return currentAccId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(called ? 1 : 0);
        dest.writeInt(channelType);
        dest.writeString(callerAccId);
        dest.writeString(p2pCalledAccId);
        dest.writeStringList(calledAccIdList);
        dest.writeString(groupId);
        dest.writeString(callExtraInfo);
        dest.writeString(currentAccId);
    }

    public static final Creator CREATOR = new Creator();

    public static class Creator implements Parcelable.Creator<CallParam> {
        public CallParam createGroupCallParam(int callType, String callerAccId, List<String> calledAccIds) {
            return createGroupCallParam(callType, callerAccId, calledAccIds, null, null);
        }

        public CallParam createGroupCallParam(int callType, String callerAccId, List<String> calledAccIds,
                                              String groupId, String extraInfo) {
            return new CallParam(false, callType, callerAccId, null, new ArrayList<>(calledAccIds), groupId,
                    extraInfo, callerAccId);
        }

        @Override
        public CallParam createFromParcel(Parcel source) {
            boolean called = source.readInt() == 1;
            int channelType = source.readInt();
            String caller = source.readString();
            String p2pCalled = source.readString();
            ArrayList<String> calledList = source.createStringArrayList();
            return new CallParam(called, channelType, caller, p2pCalled, calledList, source.readString(),
                    source.readString(), source.readString());
        }

        @Override
        public CallParam[] newArray(int size) {
            return new CallParam[size];
        }
    }
}
