/*
 * Groups three lists for one result: in-hospital patients, a hospital queue of out-hospital
 * patients and sign teams, each behind a getter and setter.
 */
package com.dalritix.doctor_hepler.model;

import java.util.ArrayList;
import java.util.List;

public class AllPatientItem {
    /**
     * Each list starts empty rather than null, so a getter returns a usable list until a setter
     * replaces it; a setter keeps the passed reference, null included.
     */
    List<InHospPatientInfoItem> inHospPatient = new ArrayList<>();
    List<OutHospPatientInfoItem> hospitalQueue = new ArrayList<>();
    List<SignTeam> signTeam = new ArrayList<>();

    public List<InHospPatientInfoItem> getInHospPatient() {
        return inHospPatient;
    }

    public void setInHospPatient(List<InHospPatientInfoItem> inHospPatient) {
        this.inHospPatient = inHospPatient;
    }

    public List<OutHospPatientInfoItem> getHospitalQueue() {
        return hospitalQueue;
    }

    public void setHospitalQueue(List<OutHospPatientInfoItem> hospitalQueue) {
        this.hospitalQueue = hospitalQueue;
    }

    public List<SignTeam> getSignTeam() {
        return signTeam;
    }

    public void setSignTeam(List<SignTeam> signTeam) {
        this.signTeam = signTeam;
    }
}
