/*
 * Pairs a notice id with its config, both read-only. The record's noticeId and the config's own
 * noticeId are separate fields.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A notice waiting to be shown at start.
 */
public class MedicalNoticeRecordModel extends BaseEntity {
    private String noticeId;
    private MedicalNoticeConfig medicalNoticeConfig;

    public String getNoticeId() {
        return noticeId;
    }

    public MedicalNoticeConfig getMedicalNoticeConfig() {
        return medicalNoticeConfig;
    }
}
