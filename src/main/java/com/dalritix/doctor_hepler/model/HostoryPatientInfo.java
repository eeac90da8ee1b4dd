/*
 * Patient entry for a history list: identity strings plus one nested HistoryPatienIdcard with that
 * patient's id-card details. Every value sits in a plain field behind a getter and setter, with no
 * validation.
 */
package com.dalritix.doctor_hepler.model;

public class HostoryPatientInfo {
    private String userPatientId;
    private String tbIdcardId;
    private String name;
    private String sex;
    /**
     * createDate is kept as unparsed text.
     */
    private String createDate;
    /**
     * isMain and isAdult are String flags, not booleans. Checks must compare text values, and a
     * missing value stays null.
     */
    private String isMain;
    private String isAdult;
    /**
     * The nested object stays null until it is set, so callers reading through
     * getUserPatientIdcard() must handle null.
     */
    private HistoryPatienIdcard userPatientIdcard;

    public String getUserPatientId() {
        return userPatientId;
    }

    public void setUserPatientId(String userPatientId) {
        this.userPatientId = userPatientId;
    }

    public String getTbIdcardId() {
        return tbIdcardId;
    }

    public void setTbIdcardId(String tbIdcardId) {
        this.tbIdcardId = tbIdcardId;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIsMain() {
        return isMain;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    public String getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(String isAdult) {
        this.isAdult = isAdult;
    }

    public HistoryPatienIdcard getUserPatientIdcard(){
        return userPatientIdcard;
    }

    public void setUserPatientIdcard(HistoryPatienIdcard userPatientIdcard){
        this.userPatientIdcard = userPatientIdcard;
    }
}
