/*
 * Holds the attachment of one notice as mutable strings plus one list, with a getter and a setter
 * for every field, so callers can both read it and build it up. The fields mix notice data (type,
 * title, content, agreement flag), service, sign-team and group identifiers, and a patient's
 * profile. That profile appears twice, as patientName, patientSex and patientAge and as name, sex,
 * brithday and address. Nothing is validated, derived or defaulted, so each getter returns exactly
 * what the matching setter or a parser stored, or null.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * The attachment of a notice, parsed from NoticeItem.attach.
 */
public class NoticeAttachItem extends BaseEntity {
    private String id;
    private String type;
    private String title;
    private String content;
    /**
     * isAgree is a String rather than a boolean, so callers compare its text, and it is null until
     * set.
     */
    private String isAgree;
    private String serviceId;
    private String signTeamId;
    /**
     * setSignTeamIdList keeps the caller's list reference and getSignTeamIdList hands back that
     * same reference, so a change made through either side shows in the other. The list sits
     * beside the single signTeamId, and no method here keeps the two consistent.
     */
    private List<String> signTeamIdList;
    private String oldGroupId;
    private String headIcon;
    /**
     * patientName, patientSex and patientAge are kept apart from name, sex and brithday. No setter
     * copies one group into the other, so a reader must use the group that the sender filled.
     */
    private String patientName;
    private String patientSex;
    /**
     * patientAge is held as text, so nothing here checks that it is numeric.
     */
    private String patientAge;
    private String initiatorId;
    private String name;
    private String sex;
    private String brithday;
    private String address;
    private String userPatientId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSignTeamId() {
        return signTeamId;
    }

    public void setSignTeamId(String signTeamId) {
        this.signTeamId = signTeamId;
    }

    public List<String> getSignTeamIdList() {
        return signTeamIdList;
    }

    public String getOldGroupId() {
        return oldGroupId;
    }

    public void setOldGroupId(String oldGroupId) {
        this.oldGroupId = oldGroupId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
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

    public String getInitiatorId() {
        return initiatorId;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBrithday() {
        return brithday;
    }

    public String getAddress() {
        return address;
    }

    public String getUserPatientId() {
        return userPatientId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSignTeamIdList(List<String> signTeamIdList) {
        this.signTeamIdList = signTeamIdList;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUserPatientId(String userPatientId) {
        this.userPatientId = userPatientId;
    }
}
