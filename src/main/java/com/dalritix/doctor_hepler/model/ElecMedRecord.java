/*
 * Holds one medical record as a mutable bean: identity and hospital fields, the history sections
 * of the note, diagnosis text, and nested patient, vital-sign and image objects plus an advising
 * list. Most fields are private behind getter and setter pairs. The hospital code, department,
 * doctor, advising and inHosp fields are public, so they can also be assigned directly. Every
 * field except the two boolean flags is a reference that stays null until set.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * An electronic medical record. inHosp tells an in-hospital record from an outpatient one.
 */
public class ElecMedRecord extends BaseEntity {
    /**
     * id is only stored, and setId replaces it with no check for null or empty.
     */
    private String id;
    private String inHospitalNum;
    private String hospitalName;
    /**
     * hospitalCode, deptCode, deptName and doctorUserName have getters but no setters, so they can
     * only be written through the public fields themselves.
     */
    public String hospitalCode;
    public String deptCode;
    public String deptName;
    public String doctorUserName;
    /**
     * createTime is plain text, and no parsing or format check happens here.
     */
    private String createTime;
    private String chiefComplaint;
    private String presentHistoryIllness;
    private String pastHistory;
    private String personalHistory;
    private String familyHistory;
    /**
     * diagnose and diagnosis are separate fields with separate accessors, so writing one leaves
     * the other unchanged.
     */
    private String diagnose;
    private String diagnosis;
    private String differentialDiagnosis;
    private String remark;
    private String chatId;
    /**
     * signType is kept as text with no check against allowed values.
     */
    private String signType;
    /**
     * Primitive flag, so it reads false rather than null when never set.
     */
    private boolean createSelf;
    /**
     * The three nested objects are stored and returned as the same references, so changes made
     * through a getter's result show up in this record.
     */
    private PatientInfo patientInfo;
    private HealthCheckupInfo healthCheckupInfo;
    private ImageData imageData;
    /**
     * Public and without a setter. getAdvisingList returns this list itself, so adding to it
     * changes the record.
     */
    public List<Prescription> advisingList;

    /**
     * The default false marks an outpatient record. The public field and its accessors read and
     * write the same value.
     */
    public boolean inHosp;

    public boolean isInHosp() {
        return inHosp;
    }

    public void setInHosp(boolean inHosp) {
        this.inHosp = inHosp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInHospitalNum() {
        return inHospitalNum;
    }

    public void setInHospitalNum(String inHospitalNum) {
        this.inHospitalNum = inHospitalNum;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDoctorUserName() {
        return doctorUserName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public void setChiefComplaint(String chiefComplaint) {
        this.chiefComplaint = chiefComplaint;
    }

    public String getPresentHistoryIllness() {
        return presentHistoryIllness;
    }

    public void setPresentHistoryIllness(String presentHistoryIllness) {
        this.presentHistoryIllness = presentHistoryIllness;
    }

    public String getPastHistory() {
        return pastHistory;
    }

    public void setPastHistory(String pastHistory) {
        this.pastHistory = pastHistory;
    }

    public String getPersonalHistory() {
        return personalHistory;
    }

    public void setPersonalHistory(String personalHistory) {
        this.personalHistory = personalHistory;
    }

    public String getFamilyHistory() {
        return familyHistory;
    }

    public void setFamilyHistory(String familyHistory) {
        this.familyHistory = familyHistory;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getDifferentialDiagnosis() {
        return differentialDiagnosis;
    }

    public void setDifferentialDiagnosis(String differentialDiagnosis) {
        this.differentialDiagnosis = differentialDiagnosis;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public boolean isCreateSelf() {
        return createSelf;
    }

    public void setCreateSelf(boolean createSelf) {
        this.createSelf = createSelf;
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }

    public HealthCheckupInfo getHealthCheckupInfo() {
        return healthCheckupInfo;
    }

    public void setHealthCheckupInfo(HealthCheckupInfo healthCheckupInfo) {
        this.healthCheckupInfo = healthCheckupInfo;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
    }

    public List<Prescription> getAdvisingList() {
        return advisingList;
    }
}
