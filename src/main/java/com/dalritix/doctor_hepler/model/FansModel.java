package com.dalritix.doctor_hepler.model;

/**
 * A follower record with display info.
 */
public class FansModel {

    /**
     * id : 1204299735377625089
     * patientId : 1204299735377625089
     * medicalId : 1204299735377625001
     * status : 1
     * updateTime : 2019-12-06 14:04:17
     */

    public String id;
    public String patientId;
    public String medicalId;
    public String status;
    public String pharmacyName;
    public String sourceType;//访问类型
    public String sourceName;//名字
    public String updateTime;
    public String name;//名字
    public String headIcon;//头像
    public String sex;//性别
    /**
     * An int, so a missing age reads as 0.
     */
    public int age;//年龄


}
