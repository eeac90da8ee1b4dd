/*
 * Plain holder for one questionnaire entry whose fields are all public Strings, including id,
 * type, title, url, commit count and two timestamps.
 */
package com.dalritix.doctor_hepler.patient.asq.model;

public class AsqModel {
    public String title;

    /**
     * id : 1
     * title : [睡眠质量评定表]
     * type : 0
     * createTime : 2018-10-16 14:31:06
     * releaseTime : 2018-10-12 10:31:54
     */

    public String id;
    public String type;
    public String createTime;
    public String releaseTime;
    public String url;
    public String commitNum;
}
