/*
 * Holds one doctor entry for a recommendation list as plain properties behind getters and setters.
 * It builds on BaseEntity and adds no logic or validation. Every field starts null and changes
 * only through its setter, so a reader should expect null for anything that was not filled in.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class RecommendDoctorModel extends BaseEntity {
    private String summary;
    private String headIcon;
    private String jobTitle;
    private String dept;
    private String doctorName;
    private String hosp;
    private String doctorId;
    /**
     * A boxed Integer rather than an int, so an absent count reads as null, not 0. Unboxing it
     * into an int without a null check throws NullPointerException.
     */
    private Integer consultNum;
    /**
     * Kept as text, so any formatting or numeric parsing is left to the code that reads it.
     */
    private String evaluateRate;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getHosp() {
        return hosp;
    }

    public void setHosp(String hosp) {
        this.hosp = hosp;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public Integer getConsultNum() {
        return consultNum;
    }

    public void setConsultNum(Integer consultNum) {
        this.consultNum = consultNum;
    }

    public String getEvaluateRate() {
        return evaluateRate;
    }

    public void setEvaluateRate(String evaluateRate) {
        this.evaluateRate = evaluateRate;
    }
}
