/*
 * Holds one past signing, with the patient and the initiating doctor as nested objects that are
 * null when the JSON lacks them.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A past signing.
 */
public class SignHistoryItem extends BaseEntity {
    private String headIcon;
    private String signStatus;
    private PatientIdcard patientIdcard;
    private InitiatorDoctor initiatorDoctor;
    /**
     * The only field with a setter, so a caller can replace the time text after parsing.
     */
    private String createTime;

    public String getHeadIcon() {
        return headIcon;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public PatientIdcard getPatientIdcard() {
        return patientIdcard;
    }

    public InitiatorDoctor getInitiatorDoctor() {
        return initiatorDoctor;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
