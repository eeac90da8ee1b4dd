/*
 * Bundles the results of one search into four categories behind getters and setters, with no logic
 * of its own. Every list starts null, so reading a category that was never set returns null rather
 * than an empty list.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.List;

public class SearchResult extends BaseEntity {
    /**
     * The only list typed as Patient. The other three hold PatientInfo, so items cannot move
     * between them without conversion.
     */
    private List<Patient> inHospPatient;
    private List<PatientInfo> hospitalQueue;
    private List<PatientInfo> patientList;
    private List<PatientInfo> signTeam;

    public List<PatientInfo> getSignTeam() {
        return signTeam;
    }

    public void setSignTeam(List<PatientInfo> signTeam) {
        this.signTeam = signTeam;
    }

    public List<Patient> getInHospPatient() {
        return inHospPatient;
    }

    public void setInHospPatient(List<Patient> inHospPatient) {
        this.inHospPatient = inHospPatient;
    }

    public List<PatientInfo> getHospitalQueue() {
        return hospitalQueue;
    }

    public void setHospitalQueue(List<PatientInfo> hospitalQueue) {
        this.hospitalQueue = hospitalQueue;
    }

    public List<PatientInfo> getPatientList() {
        return patientList;
    }

    public void setPatientList(List<PatientInfo> patientList) {
        this.patientList = patientList;
    }
}
