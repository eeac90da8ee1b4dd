/*
 * Carries one message record about a prescription as private fields behind setter and getter
 * pairs, with no logic beyond storing values. Identifiers, text flags and names are Strings that
 * start null. The fields id, emrId, createTime and updateTime are primitive longs that start at 0,
 * so an unset one cannot be told apart from a real zero. The drug name list is stored and returned
 * as the same reference, so a change made through either side is visible through the other.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.List;

public class TCMMessageModel extends BaseEntity {

    private String doctorId;
    private String doctorName;
    /**
     * A primitive boolean, so it reads false until set. Its getter uses the get prefix,
     * getExpried, rather than an is prefix.
     */
    private boolean expried;
    /**
     * A numeric id, unlike doctorId and patientId, which are Strings. Because it is a primitive
     * long, an absent id reads as 0.
     */
    private long id;
    private String patientName;
    private String prescriptionNo;
    private String status;
    private String subOrderNo;
    /**
     * Age is kept as text rather than a number, so no arithmetic or range check happens here.
     */
    private String age;
    private String bizType;
    /**
     * createTime and updateTime are bare long values. This class applies no unit or time zone to
     * them and does no conversion.
     */
    private long createTime;
    private String deptId;
    private String deptName;
    private String diagnose;
    private String doctorSignImg;
    /**
     * Stored by reference: setDrugNameList keeps the caller's list, and getDrugNameList hands that
     * same list back. It is null if never set.
     */
    private List<String> drugNameList;
    private long emrId;
    private String hospId;
    private String hospName;
    private String idcardId;
    /**
     * isOrder, isPrint, isSee and isUrgent are String flags, not booleans, so callers compare
     * their text. None of them is checked or normalised here.
     */
    private String isOrder;
    private String isPrint;
    private String isSee;
    private String isUrgent;
    private String patientId;
    /**
     * The prescription doctor fields are a second, separate set beside doctorId and doctorName.
     * Setting one set leaves the other unchanged.
     */
    private String prescriptionDoctorId;
    private String prescriptionDoctorName;
    private String prescriptionDoctorSignImg;
    private String prescriptionImg;
    private String processedId;
    private String sex;
    /**
     * type and bizType are two separate String fields; nothing here derives one from the other.
     */
    private String type;
    private long updateTime;

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge() {
        return age;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorSignImg(String doctorSignImg) {
        this.doctorSignImg = doctorSignImg;
    }

    public String getDoctorSignImg() {
        return doctorSignImg;
    }

    public void setDrugNameList(List<String> drugNameList) {
        this.drugNameList = drugNameList;
    }

    public List<String> getDrugNameList() {
        return drugNameList;
    }

    /**
     * emrId is also a primitive long, so 0 stands both for unset and for a literal zero value.
     */
    public void setEmrId(long emrId) {
        this.emrId = emrId;
    }

    public long getEmrId() {
        return emrId;
    }

    public void setExpried(boolean expried) {
        this.expried = expried;
    }

    public boolean getExpried() {
        return expried;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getHospName() {
        return hospName;
    }

    /**
     * Stores the numeric id. Passing 0 looks the same as never calling this setter.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setIdcardId(String idcardId) {
        this.idcardId = idcardId;
    }

    public String getIdcardId() {
        return idcardId;
    }

    public void setIsOrder(String isOrder) {
        this.isOrder = isOrder;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public void setIsPrint(String isPrint) {
        this.isPrint = isPrint;
    }

    public String getIsPrint() {
        return isPrint;
    }

    public void setIsSee(String isSee) {
        this.isSee = isSee;
    }

    public String getIsSee() {
        return isSee;
    }

    public void setIsUrgent(String isUrgent) {
        this.isUrgent = isUrgent;
    }

    public String getIsUrgent() {
        return isUrgent;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPrescriptionDoctorId(String prescriptionDoctorId) {
        this.prescriptionDoctorId = prescriptionDoctorId;
    }

    public String getPrescriptionDoctorId() {
        return prescriptionDoctorId;
    }

    public void setPrescriptionDoctorName(String prescriptionDoctorName) {
        this.prescriptionDoctorName = prescriptionDoctorName;
    }

    public String getPrescriptionDoctorName() {
        return prescriptionDoctorName;
    }

    public void setPrescriptionDoctorSignImg(String prescriptionDoctorSignImg) {
        this.prescriptionDoctorSignImg = prescriptionDoctorSignImg;
    }

    public String getPrescriptionDoctorSignImg() {
        return prescriptionDoctorSignImg;
    }

    public void setPrescriptionImg(String prescriptionImg) {
        this.prescriptionImg = prescriptionImg;
    }

    public String getPrescriptionImg() {
        return prescriptionImg;
    }

    public void setPrescriptionNo(String prescriptionNo) {
        this.prescriptionNo = prescriptionNo;
    }

    public String getPrescriptionNo() {
        return prescriptionNo;
    }

    public void setProcessedId(String processedId) {
        this.processedId = processedId;
    }

    public String getProcessedId() {
        return processedId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setSubOrderNo(String subOrderNo) {
        this.subOrderNo = subOrderNo;
    }

    public String getSubOrderNo() {
        return subOrderNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

}
