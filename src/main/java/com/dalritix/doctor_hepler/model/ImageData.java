/*
 * Image record for a hospital examination: who took it, when, where, for which consultation, and
 * the picture itself. Fields are private behind simple accessors that copy values in and out
 * without conversion, so shootingTime and picture stay in whatever text form the data source
 * supplies.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * 住院检查的图片
 */

public class ImageData extends BaseEntity {
    /**
     * 主键ID
     */
    private int id;

    /**
     * 一级会诊ID
     */
    private String emrId;

    /**
     * 拍摄人ID
     */
    private String patientUserId;

    /**
     * 医生userId
     */
    private String medicalUserId;

    /**
     * 拍摄时间
     */
    private String shootingTime;

    /**
     * 拍摄医院
     */
    private String shootingHosp;

    /**
     * 检查科室
     */
    private String shootingDept;

    /**
     * 接诊医生 入院/护者
     */
    private String doctorName;

    /**
     * 疾病或检查描述
     */
    private String diseaseDescribe;

    /**
     * 图片
     */
    private String picture;

    /**
     * 多方会诊ID
     */
    private String teamId;

    /**
     * id is a primitive int, so an unset record reads as 0 rather than null, unlike the String ids
     * beside it.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * emrId and teamId link the image to two different kinds of consultation. Both start null, and
     * nothing here requires either one to be set.
     */
    public String getEmrId() {
        return emrId;
    }

    public void setEmrId(String emrId) {
        this.emrId = emrId;
    }

    /**
     * patientUserId and medicalUserId are separate String user ids. The class checks neither that
     * they differ nor that they exist.
     */
    public String getPatientUserId() {
        return patientUserId;
    }

    public void setPatientUserId(String patientUserId) {
        this.patientUserId = patientUserId;
    }

    public String getMedicalUserId() {
        return medicalUserId;
    }

    public void setMedicalUserId(String medicalUserId) {
        this.medicalUserId = medicalUserId;
    }

    /**
     * shootingTime is text, so sorting by it compares characters, not points in time.
     */
    public String getShootingTime() {
        return shootingTime;
    }

    public void setShootingTime(String shootingTime) {
        this.shootingTime = shootingTime;
    }

    public String getShootingHosp() {
        return shootingHosp;
    }

    public void setShootingHosp(String shootingHosp) {
        this.shootingHosp = shootingHosp;
    }

    public String getShootingDept() {
        return shootingDept;
    }

    public void setShootingDept(String shootingDept) {
        this.shootingDept = shootingDept;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDiseaseDescribe() {
        return diseaseDescribe;
    }

    public void setDiseaseDescribe(String diseaseDescribe) {
        this.diseaseDescribe = diseaseDescribe;
    }

    /**
     * picture is a single String, so one field carries the image reference for the whole record.
     */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
