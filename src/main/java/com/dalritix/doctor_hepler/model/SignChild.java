/*
 * Holds one signed patient with the signing, patient and record objects nested inside; of these,
 * only elecMedRecord can be replaced after parsing, through setElecMedRecord.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A signed patient of a sign group.
 */
public class SignChild extends BaseEntity {
    private String id;
    private String headIcon;
    private String packageName;
    private String updateTime;
    /**
     * Each nested object is null when the JSON lacks it, so callers check before reading through
     * it.
     */
    private SignTeam signTeam;
    private Patient userPatientIdcard;
    private ElecMedRecord elecMedRecord;

    public String getId() {
        return id;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public SignTeam getSignTeam() {
        return signTeam;
    }

    public Patient getUserPatientIdcard() {
        return userPatientIdcard;
    }

    public ElecMedRecord getElecMedRecord() {
        return elecMedRecord;
    }

    public void setElecMedRecord(ElecMedRecord elecMedRecord) {
        this.elecMedRecord = elecMedRecord;
    }
}
