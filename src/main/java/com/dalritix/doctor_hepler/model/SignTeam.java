/*
 * Holds one signing with its patient, initiating doctor, doctor in charge and team members as
 * nested public fields, each also readable through a getter.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * A family-doctor signing. signType "1" is a team signing, "2" a single doctor.
 */
public class SignTeam extends BaseEntity {
    /**
     * Compared as text: "1" and "2" are the strings to test, and any other value, or null, matches
     * neither.
     */
    public String signType;
    public String signPatientId;
    public String emrId;
    public String patientIdcardId;
    public String updateTime;
    /**
     * Kept as a string, not an object; SignName is parsed from this text, so it has to be parsed
     * wherever the names are needed.
     */
    public String signName;
    public PatientIdcard patientIdcard;
    public InitiatorDoctor initiatorDoctor;
    public ChargeDoctor chargeDoctor;
    public List<SignTeamMember> signTeamMembers;

    public String getSignType() {
        return signType;
    }

    public String getSignPatientId() {
        return signPatientId;
    }

    public String getEmrId() {
        return emrId;
    }

    public String getPatientIdcardId() {
        return patientIdcardId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getSignName() {
        return signName;
    }

    public PatientIdcard getPatientIdcard() {
        return patientIdcard;
    }

    public InitiatorDoctor getInitiatorDoctor() {
        return initiatorDoctor;
    }

    public ChargeDoctor getChargeDoctor() {
        return chargeDoctor;
    }

    public List<SignTeamMember> getSignTeamMembers() {
        return signTeamMembers;
    }
}
