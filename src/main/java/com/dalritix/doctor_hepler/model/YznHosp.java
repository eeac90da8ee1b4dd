/*
 * Holds one hospital record as public string fields, each also returned by a plain getter.
 * Latitude and longitude are kept as text, so any caller that needs numbers must parse them
 * itself.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A hospital.
 */
public class YznHosp extends BaseEntity {
    public String id;
    public String hospCode;
    public String hospName;
    public String hospType;
    public String latitude;
    public String longitude;

    public String getId() {
        return id;
    }

    public String getHospCode() {
        return hospCode;
    }

    public String getHospName() {
        return hospName;
    }

    public String getHospType() {
        return hospType;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
