/*
 * Groups three lists for one result: in-hospital patients, history patients and sign teams, each
 * behind a getter and setter.
 */
package com.dalritix.doctor_hepler.model;

import java.util.ArrayList;
import java.util.List;

public class AllPatienrItem1 {
    /**
     * Each list starts empty rather than null, so a getter returns a usable list until a setter
     * replaces it; a setter stores whatever it is given, null included, without copying.
     */
    List<InHospPatientInfoItem> inHospPatient = new ArrayList<>();
    List<HostoryPatientInfo> historyPatient = new ArrayList<>();
    List<SignTeam> signTeam = new ArrayList<>();

    public List<InHospPatientInfoItem> getInHospPatient() {
        return inHospPatient;
    }

    public void setInHospPatient(List<InHospPatientInfoItem> inHospPatient) {
        this.inHospPatient = inHospPatient;
    }

    public List<SignTeam> getSignTeam() {
        return signTeam;
    }

    public void setSignTeam(List<SignTeam> signTeam) {
        this.signTeam = signTeam;
    }

    public List<HostoryPatientInfo> getHistoryPatient() {
        return historyPatient;
    }

    public void setHistoryPatient(List<HostoryPatientInfo> historyPatient) {
        this.historyPatient = historyPatient;
    }
}
