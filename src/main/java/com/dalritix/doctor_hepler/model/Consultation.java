package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * A consultation. consultationType picks the detail page: 0 image-text, 1 phone, 2 video; type is the server's kind (imageTextConsult, phoneConsult, videoConsult). status: 1 waiting, 3 in progress. price is in fen, consultLength in seconds.
 */
public class Consultation extends BaseEntity {
    private String id;
    private String type;
    private int consultationType;
    private String status;
    private String statusText;
    private String sessionId;
    private String imSessionId;
    private String patientId;
    private String patientName;
    private String patientSex;
    private String patientAge;
    private String patientHeadIcon;
    private String patientIdcardId;
    private String name;
    private String sex;
    private String age;
    private String createId;
    private String createBy;
    private String createTime;
    private String updateTime;
    private String orderTime;
    private String endTime;
    private String actualEndTime;
    private long consultLength;
    private String price;
    private String illInfo;
    private String illDescribe;
    private String details;
    private String consultationPhone;
    private String literatureType;
    private String prescriptionNo;
    private String consultNum;
    private String imageTextType;
    private String endFeedback;
    private String refuseConsult;
    private String refund;
    private Boolean hasUnRead;
    private boolean proceedConsult;
    private boolean preview;
    private boolean fromRecent;
    private boolean inActivity;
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
