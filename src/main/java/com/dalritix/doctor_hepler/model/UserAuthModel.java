/*
 * Holds a user's authentication data as strings for an edit screen, with clone giving the copy to
 * compare against. The getters and setters do not match one for one: authStatus and signFile can
 * only be read, while hospId, deptId, jobTitleId, sex, brithday, nationality, address and
 * direction can only be written here.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * The authentication data of a user. authStatus "3" means not authenticated.
 */
public class UserAuthModel extends BaseEntity implements Cloneable {
    /**
     * No setter, so only parsing fills it, and a clone carries the same value.
     */
    private String authStatus;
    private String name;
    private String idNumber;
    private String idcardFront;
    private String idcardBack;
    /**
     * hosp and hospId, like dept with deptId and jobTitle with jobTitleId, are set separately;
     * nothing here keeps a name and its id in step, so change both together.
     */
    private String hosp;
    private String hospId;
    private String dept;
    private String deptId;
    private String jobTitle;
    private String jobTitleId;
    private String role;
    private String certificateCard;
    private String employCard;
    private String professionalCard;
    private String qualificationCard;
    private String auxiliaryCards;
    private String signFile;
    private String sex;
    private String brithday;
    private String nationality;
    private String address;
    private String direction;

    /**
     * A copy to compare the edited data against.
     */
    @Override
    public UserAuthModel clone() {
        try {
            // Object.clone copies each field reference; that suffices because every field is an
            // immutable String, so a setter on either object leaves the other unchanged, for
            // example setName("A") on the original keeps the copy's old name.
            return (UserAuthModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw
            // CloneNotSupportedException; the catch only satisfies the checked exception, and
            // AssertionError marks it unreachable.
            throw new AssertionError(e);
        }
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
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

    public void setJobTitleId(String jobTitleId) {
        this.jobTitleId = jobTitleId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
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

    public String getSignFile() {
        return signFile;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
