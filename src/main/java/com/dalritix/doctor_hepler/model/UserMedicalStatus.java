/*
 * Carries a medical user's id and a text flag for whether that user accepts consultations.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class UserMedicalStatus extends BaseEntity {
    /**
     * This field has a getter but no setter, so this class's methods can read it but not change
     * it.
     */
    private String userMedicalId;
    // 接受会诊 单会诊接受的状态 0:未接受 1:已接受
    private String acceptSignStatus;

    public String getUserMedicalId() {
        return userMedicalId;
    }

    public String getAcceptSignStatus() {
        return acceptSignStatus;
    }

    public void setAcceptSignStatus(String acceptSignStatus) {
        this.acceptSignStatus = acceptSignStatus;
    }
}
