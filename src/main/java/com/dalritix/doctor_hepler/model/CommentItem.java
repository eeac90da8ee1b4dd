/*
 * Holds a review's patient name and icon, the review text, the gift's name, amount and unit, and
 * its time, all as texts with getters only.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A patient's review, with the gift sent along.
 */
public class CommentItem extends BaseEntity {
    private String patientName;
    private String patientIcon;
    private String evaluate;
    private String giftName;
    private String giftAmount;
    private String giftUnit;
    /**
     * A text; TimeUtils reads server times in "yyyy-MM-dd HH:mm:ss".
     */
    private String createTime;

    public String getPatientName() {
        return patientName;
    }

    public String getPatientIcon() {
        return patientIcon;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public String getGiftUnit() {
        return giftUnit;
    }

    public String getCreateTime() {
        return createTime;
    }
}
