/*
 * Holds a patient's card data as strings: name, sex, age, head icon, hospital, ward and bed,
 * diagnosis, admission and discharge times, creation time and a user-patient id. Most fields are
 * public with getters only and are filled by direct assignment. groupName is the one private
 * field, with its own setter.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A patient's card: an in-hospital patient or a signed patient's ID card.
 */
public class Patient extends BaseEntity {
    public String name;
    public String sex;
    public String age;
    public String headIcon;
    /**
     * groupName is private and has a setter, unlike its public neighbours, so it is the field
     * callers are expected to change after loading.
     */
    private String groupName;
    public String hospId;
    public String wardName;
    public String wardNumId;
    /**
     * bedNum and wardNumId are kept as text, so this class applies no numeric ordering or range
     * check.
     */
    public String bedNum;
    public String processedId;
    public String diagResult;
    /**
     * The admission and discharge times are unparsed strings. An empty or null outHospitalTime is
     * just stored here.
     */
    public String inHospitalTime;
    public String outHospitalTime;
    public String createTime;
    public String userPatientId;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHospId() {
        return hospId;
    }

    public String getWardName() {
        return wardName;
    }

    public String getWardNumId() {
        return wardNumId;
    }

    public String getBedNum() {
        return bedNum;
    }

    public String getProcessedId() {
        return processedId;
    }

    public String getDiagResult() {
        return diagResult;
    }

    public String getInHospitalTime() {
        return inHospitalTime;
    }

    public String getOutHospitalTime() {
        return outHospitalTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUserPatientId() {
        return userPatientId;
    }
}
