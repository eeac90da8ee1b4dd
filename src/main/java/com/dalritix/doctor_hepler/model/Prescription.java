/*
 * Holds one prescription as the server describes it: number, type, review and order state, patient
 * and hospital identity, doctor, diagnosis with allergies, taboos, reason and ICD code, times, an
 * image, and two medicine lists. Most private fields have both getters and setters. The public
 * fields (isOrder, isPrint, expried, createDate, createTime, updateTime, prescriptionImg,
 * advisingNum, advisingInfos) have getters only and are assigned directly. Every state is a text
 * code or a plain boolean. Nothing here derives, validates or converts a value, so callers that
 * act on type, status or isOrder compare the strings themselves.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * A prescription. type "0" western medicine, "1" device, "2" internet hospital; isOrder "2" means paid; status "2" passed, "3" rejected, "4" waiting for review.
 */
public class Prescription extends BaseEntity {
    private String id;
    private String prescriptionNo;
    /**
     * type and status are String codes that may be null, so a comparison written as
     * "2".equals(status) cannot throw, while status.equals("2") throws on a null status.
     */
    private String type;
    private String status;
    /**
     * isOrder and isPrint are public strings with getters but no setters, so code changes them by
     * assigning the fields directly.
     */
    public String isOrder;
    public String isPrint;
    /**
     * expried is a public boolean that starts false, so a prescription whose flag was never filled
     * reads as not expired.
     */
    public boolean expried;
    private String patientId;
    private String patientName;
    private String idcardId;
    private String sex;
    /**
     * Age is kept as a String here, unlike the int age in PatientInfo, so copying between the two
     * needs a parse or a String.valueOf.
     */
    private String age;
    private String hospId;
    private String hospName;
    private String deptId;
    private String deptName;
    /**
     * hospitalQueueId, processedId and emrId are separate identifiers, and nothing here links or
     * checks them against one another.
     */
    private String hospitalQueueId;
    private String processedId;
    private String emrId;
    private String doctorId;
    private String doctorName;
    private String diagnose;
    private String allergies;
    private String taboo;
    private String reason;
    /**
     * icdCode is stored as given, with no format check.
     */
    private String icdCode;
    /**
     * createDate and createTime are separate strings, and nothing keeps them consistent, so the
     * format of each depends on the sender.
     */
    public String createDate;
    public String createTime;
    public String updateTime;
    /**
     * prescriptionImg is a single string, and this class never builds or checks it.
     */
    public String prescriptionImg;
    /**
     * advisingNum is text kept apart from advisingInfos, and nothing checks that it matches the
     * list size.
     */
    public String advisingNum;
    public List<Medicine> advisingInfos;
    /**
     * prescriptionInfoList is a second medicine list, separate from advisingInfos. Only this one
     * has a setter, and no method here merges the two.
     */
    private List<Medicine> prescriptionInfoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrescriptionNo() {
        return prescriptionNo;
    }

    public void setPrescriptionNo(String prescriptionNo) {
        this.prescriptionNo = prescriptionNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public String getIsPrint() {
        return isPrint;
    }

    /**
     * Returns the public expried field as stored, so its value depends on whoever last assigned
     * it.
     */
    public boolean isExpried() {
        return expried;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getIdcardId() {
        return idcardId;
    }

    public void setIdcardId(String idcardId) {
        this.idcardId = idcardId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getHospitalQueueId() {
        return hospitalQueueId;
    }

    public void setHospitalQueueId(String hospitalQueueId) {
        this.hospitalQueueId = hospitalQueueId;
    }

    public String getProcessedId() {
        return processedId;
    }

    public void setProcessedId(String processedId) {
        this.processedId = processedId;
    }

    public String getEmrId() {
        return emrId;
    }

    public void setEmrId(String emrId) {
        this.emrId = emrId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getAllergies() {
        return allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public String getTaboo() {
        return taboo;
    }

    public void setTaboo(String taboo) {
        this.taboo = taboo;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getIcdCode() {
        return icdCode;
    }

    public void setIcdCode(String icdCode) {
        this.icdCode = icdCode;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getPrescriptionImg() {
        return prescriptionImg;
    }

    public String getAdvisingNum() {
        return advisingNum;
    }

    public List<Medicine> getAdvisingInfos() {
        return advisingInfos;
    }

    public List<Medicine> getPrescriptionInfoList() {
        return prescriptionInfoList;
    }

    /**
     * Stores the caller's list reference, so later edits to that list show in
     * getPrescriptionInfoList.
     */
    public void setPrescriptionInfoList(List<Medicine> prescriptionInfoList) {
        this.prescriptionInfoList = prescriptionInfoList;
    }
}
