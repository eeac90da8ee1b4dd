/*
 * Holds a consultation order: patient and doctor identity, price, length, order and end times, and
 * illness text. Only doctorPhone can be changed after the fields are filled.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A phone or video consultation order. price is in fen, consultLength in seconds.
 */
public class MobileAdvisoryItem extends BaseEntity {
    private String id;
    private String patientId;
    private String patientName;
    private String patientSex;
    private String patientAge;
    private String doctorName;
    private String doctorPhone;
    /**
     * In fen as text, so "3000" reads as 30.00 yuan after parsing and dividing by 100.
     */
    private String price;
    /**
     * In seconds as text; "900" is 15 minutes, found by dividing by 60.
     */
    private String consultLength;
    private String orderTime;
    private String endTime;
    /**
     * illInfo and illDescribe are separate free-text fields.
     */
    private String illInfo;
    private String illDescribe;

    public String getId() {
        return id;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorPhone() {
        return doctorPhone;
    }

    /**
     * Overwrites the stored phone with no format check.
     */
    public void setDoctorPhone(String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public String getPrice() {
        return price;
    }

    public String getConsultLength() {
        return consultLength;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIllInfo() {
        return illInfo;
    }

    public String getIllDescribe() {
        return illDescribe;
    }
}
