/*
 * Dashboard counters for patients and prescriptions, split into today's values and running totals,
 * with passed and failed prescriptions counted separately. Every counter is a String behind a
 * getter and setter, and nothing here computes, adds or checks any of them.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class CountNum extends BaseEntity {
    /**
     * 所有人员
     */
    private String allPatient;

    /**
     * 今日咨询患者
     */
    private String todayPatient;

    /**
     * 新增处方数
     */
    private String todayPharmacy;

    /**
     * 累计处方数
     */
    private String allPharmacy;


    /**
     * 今日新增药方不通过处方
     */
    private String todayFail;
    /**
     * 今日新增药方通过处方
     */
    private String todaySuccess;

    /**
     * 累计新增不通过处方
     */
    private String totalFail;

    /**
     * 累计通过处方
     */
    private String totalSuccess;

    /**
     * Getters return the stored text unchanged, so a count missing from the data stays null rather
     * than becoming zero.
     */
    public String getAllPharmacy() {
        return allPharmacy;
    }

    public void setAllPharmacy(String allPharmacy) {
        this.allPharmacy = allPharmacy;
    }

    /**
     * Because counts are text, arithmetic needs parsing first: todaySuccess "3" plus todayFail "2"
     * concatenates to "32" unless both are parsed to give 5.
     */
    public String getAllPatient() {
        return allPatient;
    }

    public void setAllPatient(String allPatient) {
        this.allPatient = allPatient;
    }
    public String getTodayPatient() {
        return todayPatient;
    }

    public void setTodayPatient(String todayPatient) {
        this.todayPatient = todayPatient;
    }

    public String getTodayPharmacy() {
        return todayPharmacy;
    }

    public void setTodayPharmacy(String todayPharmacy) {
        this.todayPharmacy = todayPharmacy;
    }

    /**
     * Totals and today's values are independent fields, so nothing keeps totalFail at least as
     * large as todayFail.
     */
    public String getTotalFail() {
        return totalFail;
    }

    public void setTotalFail(String totalFail) {
        this.totalFail = totalFail;
    }

    public String getTotalSuccess() {
        return totalSuccess;
    }

    public void setTotalSuccess(String totalSuccess) {
        this.totalSuccess = totalSuccess;
    }

    public String getTodayFail() {
        return todayFail;
    }

    public void setTodayFail(String todayFail) {
        this.todayFail = todayFail;
    }

    public String getTodaySuccess() {
        return todaySuccess;
    }

    public void setTodaySuccess(String todaySuccess) {
        this.todaySuccess = todaySuccess;
    }
}
