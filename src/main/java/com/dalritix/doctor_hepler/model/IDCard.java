/*
 * Read-only holder for the recognized fields of one side of an ID card. Every value is text and
 * none has a setter, including the birthday and the match check.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * What the ID-card recognition returns for one side of the card. checkIdNumberAndName "2" means number and name don't match.
 */
public class IDCard extends BaseEntity {
    private String fileUrl;
    private String name;
    private String idNumber;
    private String sex;
    /**
     * The field and its getter are named brithday, so code reading the birthday must call
     * getBrithday.
     */
    private String brithday;
    private String nationality;
    private String address;
    private String direction;
    /**
     * Kept as a string, so compare it with "2".equals(...) to stay null-safe when the field is
     * unset.
     */
    private String checkIdNumberAndName;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getSex() {
        return sex;
    }

    public String getBrithday() {
        return brithday;
    }

    public String getNationality() {
        return nationality;
    }

    public String getAddress() {
        return address;
    }

    public String getDirection() {
        return direction;
    }

    public String getCheckIdNumberAndName() {
        return checkIdNumberAndName;
    }
}
