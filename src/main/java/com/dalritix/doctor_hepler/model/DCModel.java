/*
 * Consultation detail holding patient, team and status data. memberListResult is typed as team
 * models, while memberList and remark stay untyped Objects.
 */
package com.dalritix.doctor_hepler.model;

import java.util.List;

public class DCModel {
    public String id;
    public String patientId;
    public String patientIdcardId;
    public String medicalId;
    public String businessId;
    public String businessType;
    /**
     * This id is a long, while every other id here is a String.
     */
    public long imTeamId;
    public String consultationName;
    public int price;//费用
    public String createTime;//创建时间
    public String updateTime;//创更新时间
    public String status;//状态（0.正常 1.异常）
    public String emrId;//底层业务标识
    public String inPatient;//是否为住院(0不是，1是)

    public PatientInfo patientInfo;
    public List<TeamGroupModel> memberListResult;
    /**
     * Typed Object, so whatever shape arrives must be inspected before use.
     */
    public Object memberList;
    public Object remark;
}
