/*
 * Describes one outpatient visit: who it belongs to, the patient's name, sex and age, the hospital
 * and department codes and names, the drug and apparatus text, and creation and update times. The
 * patient, hospital and department fields are private and have both getters and setters. id, drug,
 * apparatus and the two times are public fields with getters only, so code fills them by assigning
 * the fields directly.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * An outpatient visit.
 */
public class OutHospPatientInfoItem extends BaseEntity {
    /**
     * id is public and has no setter, so it is written directly, and getId reads that same field.
     */
    public String id;
    private String userId;
    /**
     * patientIdcardId and userId are plain strings. This class does not check their format or
     * whether they point to anything.
     */
    private String patientIdcardId;
    private String patientName;
    private String patientSex;
    /**
     * patientAge is text, so any numeric use must parse it and handle null.
     */
    private String patientAge;
    private String hospCode;
    private String hospName;
    private String deptCode;
    private String deptName;
    /**
     * drug and apparatus are single free strings. This class gives them no structure, so any
     * splitting into items is up to the reader.
     */
    public String drug;
    public String apparatus;
    /**
     * createTime and updateTime stay unparsed strings, so comparing or sorting them depends on the
     * format they arrive in.
     */
    public String createTime;
    public String updateTime;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPatientIdcardId() {
        return patientIdcardId;
    }

    public void setPatientIdcardId(String patientIdcardId) {
        this.patientIdcardId = patientIdcardId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getHospCode() {
        return hospCode;
    }

    public void setHospCode(String hospCode) {
        this.hospCode = hospCode;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDrug() {
        return drug;
    }

    public String getApparatus() {
        return apparatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
