/*
 * Carries one consultation as the server reports it, plus the preview, fromRecent and inActivity
 * flags and the unread marker, which have setters. Many fields are public and also have getters,
 * so a value can be read or written either way; only some fields have setters. A consultation can
 * nest further consultations in its list.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * A consultation. consultationType picks the detail page: 0 image-text, 1 phone, 2 video; type is the server's kind (imageTextConsult, phoneConsult, videoConsult). status: 1 waiting, 3 in progress. price is in fen, consultLength in seconds.
 */
public class Consultation extends BaseEntity {
    private String id;
    /**
     * type and consultationType are separate fields, and setting one does not change the other.
     */
    public String type;
    private int consultationType;
    /**
     * A string compared as text ("1", "3"); statusText is a separate field and is not derived from
     * status here.
     */
    public String status;
    public String statusText;
    private String sessionId;
    public String imSessionId;
    private String patientId;
    private String patientName;
    public String patientSex;
    public String patientAge;
    public String patientHeadIcon;
    public String patientIdcardId;
    public String name;
    public String sex;
    public String age;
    public String createId;
    public String createBy;
    public String createTime;
    public String updateTime;
    public String orderTime;
    public String endTime;
    public String actualEndTime;
    /**
     * Seconds, which TimeUtils.transfom shows as mm:ss, or as HH:mm:ss from an hour on: 3725 gives
     * 01:02:05.
     */
    public long consultLength;
    /**
     * A text in fen; Utils.formatMoneyCN shows "1250" as 12.50 and a missing price as 0.00.
     */
    public String price;
    public String illInfo;
    public String illDescribe;
    public String details;
    private String consultationPhone;
    public String literatureType;
    public String prescriptionNo;
    public String consultNum;
    public String imageTextType;
    public String endFeedback;
    public String refuseConsult;
    public String refund;
    /**
     * A boxed Boolean, null until set; getHasUnRead returns it as it is, so unboxing a null throws
     * NullPointerException.
     */
    private Boolean hasUnRead;
    public boolean proceedConsult;
    /**
     * preview, fromRecent and inActivity start false, and within this class only their setters
     * change them.
     */
    private boolean preview;
    private boolean fromRecent;
    private boolean inActivity;
    /**
     * Null unless set. setConsultations stores the given list itself, not a copy, so later changes
     * to that list show here.
     */
    private List<Consultation> consultations;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public int getConsultationType() {
        return consultationType;
    }

    public void setConsultationType(int consultationType) {
        this.consultationType = consultationType;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getImSessionId() {
        return imSessionId;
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

    public String getPatientSex() {
        return patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getPatientHeadIcon() {
        return patientHeadIcon;
    }

    public String getPatientIdcardId() {
        return patientIdcardId;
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

    public String getCreateId() {
        return createId;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getActualEndTime() {
        return actualEndTime;
    }

    public long getConsultLength() {
        return consultLength;
    }

    public String getPrice() {
        return price;
    }

    public String getIllInfo() {
        return illInfo;
    }

    public String getIllDescribe() {
        return illDescribe;
    }

    public String getDetails() {
        return details;
    }

    public String getConsultationPhone() {
        return consultationPhone;
    }

    public void setConsultationPhone(String consultationPhone) {
        this.consultationPhone = consultationPhone;
    }

    public String getLiteratureType() {
        return literatureType;
    }

    public String getPrescriptionNo() {
        return prescriptionNo;
    }

    public String getConsultNum() {
        return consultNum;
    }

    public String getImageTextType() {
        return imageTextType;
    }

    public String getEndFeedback() {
        return endFeedback;
    }

    public String getRefuseConsult() {
        return refuseConsult;
    }

    public String getRefund() {
        return refund;
    }

    public Boolean getHasUnRead() {
        return hasUnRead;
    }

    public void setHasUnRead(Boolean hasUnRead) {
        this.hasUnRead = hasUnRead;
    }

    public boolean isProceedConsult() {
        return proceedConsult;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean isFromRecent() {
        return fromRecent;
    }

    public void setFromRecent(boolean fromRecent) {
        this.fromRecent = fromRecent;
    }

    public boolean isInActivity() {
        return inActivity;
    }

    public void setInActivity(boolean inActivity) {
        this.inActivity = inActivity;
    }

    public List<Consultation> getConsultations() {
        return consultations;
    }

    public void setConsultations(List<Consultation> consultations) {
        this.consultations = consultations;
    }
}
