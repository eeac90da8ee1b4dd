/*
 * Call event record: subscription and event type, caller, bound and callee numbers, and the call's
 * timing. Times and duration are strings, so working out intervals needs parsing first.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * 描述 电话记录
 */
public class PhoneRecordModel extends BaseEntity {

    public String subscriptionId;
    public String eventType;
    public String userData;
    public String callerNum;
    public String bindNum;
    public String calleeNum;
    public String fwdStartTime;
    public String fwdAlertingTime;
    public String fwdAnswerTime;
    public String callEndTime;
    public String duration;
    public String fwdDisplayNum;
    public String callInTime;
    public String fwdDstNum;
    public String icid;
}
