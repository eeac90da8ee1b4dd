/*
 * Hospital record with private fields behind plain getters and setters, each of which only reads
 * or writes its one field with no checks or conversion. Unlike HospModel it has department data
 * and a distance value but no outpatient hours. Every field, coordinates and distance included, is
 * a String, so callers must parse values before doing arithmetic.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class Hospital extends BaseEntity {
    /**
     * id is a String here, so ids compare with String.equals rather than as numbers.
     */
    private String id;
    private String hospName;
    private String hospType;
    private String hospLogo;
    private String hospSummary;
    private String hospProvince;
    private String provinceName;
    private String hospCity;
    private String cityName;
    private String hospCounty;
    private String countyName;
    private String hospAddress;
    /**
     * hospCode is stored apart from id, and nothing in this class ties the two together.
     */
    private String hospCode;
    private String status;
    /**
     * Longitude and latitude stay as text. Parsing them, for example Double.parseDouble("120.15"),
     * is left to callers and throws on null or non-numeric input.
     */
    private String longitude;
    private String latitude;
    /**
     * Unlike in HospModel, source and departments are typed String, so they hold text rather than
     * nested objects.
     */
    private String yznHospSource;
    private String yznHospDepts;
    /**
     * distance is plain text too. This class never computes it from the coordinates, so whoever
     * fills it decides its unit and format.
     */
    private String distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getHospType() {
        return hospType;
    }

    public void setHospType(String hospType) {
        this.hospType = hospType;
    }

    public String getHospLogo() {
        return hospLogo;
    }

    public void setHospLogo(String hospLogo) {
        this.hospLogo = hospLogo;
    }

    public String getHospSummary() {
        return hospSummary;
    }

    public void setHospSummary(String hospSummary) {
        this.hospSummary = hospSummary;
    }

    public String getHospProvince() {
        return hospProvince;
    }

    public void setHospProvince(String hospProvince) {
        this.hospProvince = hospProvince;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getHospCity() {
        return hospCity;
    }

    public void setHospCity(String hospCity) {
        this.hospCity = hospCity;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getHospCounty() {
        return hospCounty;
    }

    public void setHospCounty(String hospCounty) {
        this.hospCounty = hospCounty;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getHospAddress() {
        return hospAddress;
    }

    public void setHospAddress(String hospAddress) {
        this.hospAddress = hospAddress;
    }

    public String getHospCode() {
        return hospCode;
    }

    public void setHospCode(String hospCode) {
        this.hospCode = hospCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getYznHospSource() {
        return yznHospSource;
    }

    public void setYznHospSource(String yznHospSource) {
        this.yznHospSource = yznHospSource;
    }

    public String getYznHospDepts() {
        return yznHospDepts;
    }

    public void setYznHospDepts(String yznHospDepts) {
        this.yznHospDepts = yznHospDepts;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Setters store null and empty values unchanged and leave any validation to the caller.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }
}
