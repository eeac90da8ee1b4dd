/*
 * Holds one group of signed patients, with its members in signChildList and another SignGroup
 * nested in medicalGroup. id and groupId are separate fields, and groupId, patientId and
 * patientIdcardId can be set by callers.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * A group of signed patients. isSys "1" marks the group the system made.
 */
public class SignGroup extends BaseEntity {
    private String id;
    private String groupName;
    /**
     * Text, so it must be parsed before use as a number; nothing here keeps it in step with the
     * size of signChildList.
     */
    private String count;
    private String isSys;
    private String groupId;
    /**
     * patientId and patientIdcardId have setters but no getters, so within this class they are
     * only written.
     */
    private String patientId;
    private String patientIdcardId;
    private boolean check;
    private SignGroup medicalGroup;
    private List<SignChild> signChildList;

    public String getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCount() {
        return count;
    }

    public String getIsSys() {
        return isSys;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientIdcardId(String patientIdcardId) {
        this.patientIdcardId = patientIdcardId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public SignGroup getMedicalGroup() {
        return medicalGroup;
    }

    public List<SignChild> getSignChildList() {
        return signChildList;
    }

    public void setSignChildList(List<SignChild> signChildList) {
        this.signChildList = signChildList;
    }
}
