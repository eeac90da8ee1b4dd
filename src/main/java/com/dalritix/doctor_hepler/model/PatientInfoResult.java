/*
 * Holds a patient's record as the patient-info calls return it: base profile strings, a nested
 * PatientInfoResult, the sign group, and lists of medical records and consultations. The nested
 * patientInfo has the same shape, so profile data may sit at either level. Only patientGroup has a
 * setter, so the group is the one part callers replace after loading.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * A patient's record as the patient-info calls return it: base data, medical records, consultations and group.
 */
public class PatientInfoResult extends BaseEntity {
    private String patientId;
    private String patientIdcardId;
    private String name;
    private String sex;
    /**
     * age and patientAge are separate strings, and nothing here copies one into the other or
     * checks that either is numeric.
     */
    private String age;
    private String patientAge;
    private String phone;
    private String address;
    private String nation;
    private String nativePlace;
    private String occupation;
    private String isMarry;
    /**
     * patientInfo is another PatientInfoResult, so callers may need to read the profile from this
     * object or from the nested one, each of which may be null.
     */
    private PatientInfoResult patientInfo;
    private SignGroup patientGroup;
    /**
     * emrInfo and consult are returned as stored, so they may be null as well as empty, and
     * callers must check for both.
     */
    private List<ElecMedRecord> emrInfo;
    private List<Consultation> consult;

    public String getPatientId() {
        return patientId;
    }

    public String getPatientIdcardId() {
        return patientIdcardId;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getNation() {
        return nation;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getIsMarry() {
        return isMarry;
    }

    public PatientInfoResult getPatientInfo() {
        return patientInfo;
    }

    public SignGroup getPatientGroup() {
        return patientGroup;
    }

    /**
     * Replaces the group reference outright, with no copy and no merge with the old group.
     */
    public void setPatientGroup(SignGroup patientGroup) {
        this.patientGroup = patientGroup;
    }

    public List<ElecMedRecord> getEmrInfo() {
        return emrInfo;
    }

    public List<Consultation> getConsult() {
        return consult;
    }
}
