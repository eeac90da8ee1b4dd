/*
 * Hospital record with public fields that callers fill and read directly, without accessors.
 * Coordinates and outpatient hours are kept as raw strings, and the last three fields are typed
 * Object, so their shape is not fixed here.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class HospModel extends BaseEntity {
    public String id;
    public String hospName;
    public String hospType;
    public String hospLogo;
    public String hospSummary;
    public String hospProvince;
    public String provinceName;
    public String hospCity;
    public String cityName;
    public String hospCounty;
    public String countyName;
    public String hospAddress;
    public String outpatientStartTime;
    public String outpatientEndTime;
    public String hospCode;
    public String orgType;
    public String longitude;
    public String latitude;
    public String status;
    public Object ip;
    public Object yznHospRoleList;
    public Object yznHospSource;

    /**
     * The text form is only hospName, so printing the object shows the name alone, and a null name
     * yields null.
     */
    @Override
    public String toString() {
        return hospName;
    }
}
