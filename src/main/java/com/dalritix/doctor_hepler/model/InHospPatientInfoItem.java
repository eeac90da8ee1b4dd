/*
 * Describes one stay: patient identity, hospital and department, ward and bed, diagnosis, and
 * admission times. The fields mix two styles. Private ones have setters that a caller can fill,
 * and public ones are read through getters only. All values are strings, so times and ages need
 * parsing by the caller.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * An in-hospital stay.
 */
public class InHospPatientInfoItem extends BaseEntity {
    public String id;
    private String userId;
    private String patientIdcardId;
    /**
     * There are two sets of person fields. patientName, patientSex and patientAge are writable
     * through setters, while name, sex and age are public fields. Nothing here copies one set into
     * the other, so getName returns only what was stored in name.
     */
    private String patientName;
    private String patientSex;
    private String patientAge;
    public String name;
    public String sex;
    public String age;
    /**
     * hospId is a public field separate from hospCode and hospName, so setting the code leaves the
     * id unchanged.
     */
    public String hospId;
    private String hospCode;
    private String hospName;
    private String deptCode;
    private String deptName;
    /**
     * The ward and bed fields are public and have no setters, so they are either written directly
     * or left null.
     */
    public String wardName;
    public String wardNumId;
    public String bedNum;
    public String processedId;
    /**
     * diagResult is free text, changed only through setDiagResult.
     */
    private String diagResult;
    /**
     * The times are kept as text, and outHospitalTime stays null until something sets it.
     */
    public String inHospitalTime;
    public String outHospitalTime;
    public String createTime;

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

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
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

    public String getHospId() {
        return hospId;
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

    public void setDiagResult(String diagResult) {
        this.diagResult = diagResult;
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
}
