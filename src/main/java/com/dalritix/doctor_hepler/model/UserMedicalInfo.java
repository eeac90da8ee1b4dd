/*
 * Holds a doctor's personal data, licence images and role fields. It has every field of
 * UserAuthModel except authStatus, plus userMedicalId, userRole, type, summary and skilled, yet
 * neither class has a method converting to the other, so moving data across means copying each
 * field. Every field except userRole has both a getter and a setter.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * The doctor's personal and authentication data. userRole "0" is a nurse; type 1 doctor, 2 nurse as chosen on the authentication screen.
 */
public class UserMedicalInfo extends BaseEntity {
    private String userMedicalId;
    private String name;
    private String sex;
    /**
     * sex and brithday are free strings; nothing here parses a date or limits the values.
     */
    private String brithday;
    private String nationality;
    private String address;
    private String direction;
    /**
     * Kept as text; nothing here checks its length or digits.
     */
    private String idNumber;
    private String idcardFront;
    private String idcardBack;
    /**
     * hosp with hospId, dept with deptId and jobTitle with jobTitleId each pair a name with an id,
     * set separately; nothing keeps them in step, so update both when one changes.
     */
    private String hosp;
    private String hospId;
    private String dept;
    private String deptId;
    private String jobTitle;
    private String jobTitleId;
    /**
     * role and userRole are text and type is an int; they are separate fields and nothing here
     * derives one from another, so setting type leaves role as it was.
     */
    private String role;
    /**
     * Public with a getter but no setter, so code can change it only by writing the field.
     */
    public String userRole;
    /**
     * An int, so a missing value leaves it at 0, which is neither 1 nor 2; check for 0 before
     * treating the user as a doctor or a nurse.
     */
    private int type;
    private String summary;
    private String skilled;
    /**
     * signFile and the card fields below are plain strings; no format or presence check happens
     * here, so an empty or null value reaches whatever reads them.
     */
    private String signFile;
    private String certificateCard;
    private String employCard;
    private String professionalCard;
    private String qualificationCard;
    private String auxiliaryCards;

    public String getUserMedicalId() {
        return userMedicalId;
    }

    public void setUserMedicalId(String userMedicalId) {
        this.userMedicalId = userMedicalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdcardFront() {
        return idcardFront;
    }

    public void setIdcardFront(String idcardFront) {
        this.idcardFront = idcardFront;
    }

    public String getIdcardBack() {
        return idcardBack;
    }

    public void setIdcardBack(String idcardBack) {
        this.idcardBack = idcardBack;
    }

    public String getHosp() {
        return hosp;
    }

    public void setHosp(String hosp) {
        this.hosp = hosp;
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getJobTitleId() {
        return jobTitleId;
    }

    public void setJobTitleId(String jobTitleId) {
        this.jobTitleId = jobTitleId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUserRole() {
        return userRole;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSkilled() {
        return skilled;
    }

    public void setSkilled(String skilled) {
        this.skilled = skilled;
    }

    public String getSignFile() {
        return signFile;
    }

    public void setSignFile(String signFile) {
        this.signFile = signFile;
    }

    public String getCertificateCard() {
        return certificateCard;
    }

    public void setCertificateCard(String certificateCard) {
        this.certificateCard = certificateCard;
    }

    public String getEmployCard() {
        return employCard;
    }

    public void setEmployCard(String employCard) {
        this.employCard = employCard;
    }

    public String getProfessionalCard() {
        return professionalCard;
    }

    public void setProfessionalCard(String professionalCard) {
        this.professionalCard = professionalCard;
    }

    public String getQualificationCard() {
        return qualificationCard;
    }

    public void setQualificationCard(String qualificationCard) {
        this.qualificationCard = qualificationCard;
    }

    public String getAuxiliaryCards() {
        return auxiliaryCards;
    }

    public void setAuxiliaryCards(String auxiliaryCards) {
        this.auxiliaryCards = auxiliaryCards;
    }
}
