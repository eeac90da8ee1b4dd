/*
 * Holds one organization record for a medical user: ids for the user, hospital and department, a
 * certificate number, a main-organization flag, a review status, and the nested hospital and
 * department objects. Every code is kept as a string, so callers compare against "0" or "1" as
 * text. It is a plain getter/setter bean on BaseEntity with no logic of its own.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.List;

public class UserMedicalOrg extends BaseEntity {
    /**
     * 主键
     */
    private String id;

    private String userMedicalId;

    /**
     * yznHospId and yznDeptId are held apart from the yznHosp and yznHospDept objects below. No
     * setter here keeps an id in step with its object.
     */
    private String yznHospId;

    private String yznDeptId;
    /**
     * 执医证号
     */
    private String medicalNum;
    /**
     * 是否是主机构 0-否 1-是
     */
    private String isMain;
    /**
     * 状态 0:未审核 1: 已审核 2:未通过 3:添加审核中
     */
    private String status;

    private YznHosp yznHosp;
    private YznHospDept yznHospDept;

    //在职 移动护理  离职 人群筛选 代表可以有任务  从 医生管理 获得
    private List<String> yznHospDeptSource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserMedicalId() {
        return userMedicalId;
    }

    public void setUserMedicalId(String userMedicalId) {
        this.userMedicalId = userMedicalId;
    }

    public String getYznHospId() {
        return yznHospId;
    }

    public void setYznHospId(String yznHospId) {
        this.yznHospId = yznHospId;
    }

    public String getYznDeptId() {
        return yznDeptId;
    }

    public void setYznDeptId(String yznDeptId) {
        this.yznDeptId = yznDeptId;
    }

    public String getMedicalNum() {
        return medicalNum;
    }

    public void setMedicalNum(String medicalNum) {
        this.medicalNum = medicalNum;
    }

    public String getIsMain() {
        return isMain;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public YznHosp getYznHosp() {
        return yznHosp;
    }

    public void setYznHosp(YznHosp yznHosp) {
        this.yznHosp = yznHosp;
    }

    public YznHospDept getYznHospDept() {
        return yznHospDept;
    }

    public void setYznHospDept(YznHospDept yznHospDept) {
        this.yznHospDept = yznHospDept;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this object. It is null
     * until set.
     */
    public List<String> getYznHospDeptSource() {
        return yznHospDeptSource;
    }

    public void setYznHospDeptSource(List<String> yznHospDeptSource) {
        this.yznHospDeptSource = yznHospDeptSource;
    }
}
