/*
 * Mutable holder for one consultation price option: length, float price, type, an accept-status
 * code and a user medical id, each behind a getter and setter.
 */
package com.dalritix.doctor_hepler.model;

public class AdvisoryPriceAndTimeItem {
    private int consultLength;
    /**
     * A float keeps fractional prices, with float precision.
     */
    private float price;
    private String type;
    /**
     * This defaults to "0" rather than null, so getAcceptStatus returns a code on a new item
     * before any setter runs.
     */
    private String acceptStatus = "0";//是否接受服务（0为按分钟，1为按次数,code）
    private String userMedicalId;

    public String getUserMedicalId() {
        return userMedicalId;
    }

    public void setUserMedicalId(String userMedicalId) {
        this.userMedicalId = userMedicalId;
    }

    public String getAcceptStatus() {
        return acceptStatus;
    }

    public void setAcceptStatus(String acceptStatus) {
        this.acceptStatus = acceptStatus;
    }

    public int getConsultLength() {
        return consultLength;
    }

    public void setConsultLength(int consultLength) {
        this.consultLength = consultLength;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
