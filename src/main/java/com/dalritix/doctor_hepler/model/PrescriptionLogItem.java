package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A review log entry of a prescription.
 */
public class PrescriptionLogItem extends BaseEntity {
    private String log;

    public String getLog() {
        return log;
    }
}
