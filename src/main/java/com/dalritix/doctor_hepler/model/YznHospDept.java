/*
 * Describes one hospital department: its id, parent links, sort keys, level, names, summary,
 * status and timestamps. Each is a string behind a plain getter and setter with no checks.
 * UserMedicalOrg holds this type as its yznHospDept object.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class YznHospDept extends BaseEntity {

    private String id;

    /**
     * parentDept and parentDepts are separate fields. Nothing here derives one from the other or
     * checks that they agree, so a change to one must be made to the other by the caller.
     */
    private String parentDept;

    private String parentDepts;

    /**
     * deptSort and deptSorts are strings, so sorting on them compares text: "10" orders before "9"
     * unless the value is parsed to a number first.
     */
    private String deptSort;

    private String deptSorts;

    /**
     * deptLevel is text as well, so compare it with equals; == tests object identity, not content.
     */
    private String deptLevel;

    private String deptNames;

    private String deptName;

    private String deptSummary;

    private String status;

    /**
     * createTime and updateTime stay unparsed strings. Any date parsing or comparison happens
     * outside this class.
     */
    private String createTime;

    private String updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentDept() {
        return parentDept;
    }

    public void setParentDept(String parentDept) {
        this.parentDept = parentDept;
    }

    public String getParentDepts() {
        return parentDepts;
    }

    public void setParentDepts(String parentDepts) {
        this.parentDepts = parentDepts;
    }

    public String getDeptSort() {
        return deptSort;
    }

    public void setDeptSort(String deptSort) {
        this.deptSort = deptSort;
    }

    public String getDeptSorts() {
        return deptSorts;
    }

    public void setDeptSorts(String deptSorts) {
        this.deptSorts = deptSorts;
    }

    public String getDeptLevel() {
        return deptLevel;
    }

    public void setDeptLevel(String deptLevel) {
        this.deptLevel = deptLevel;
    }

    public String getDeptNames() {
        return deptNames;
    }

    public void setDeptNames(String deptNames) {
        this.deptNames = deptNames;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptSummary() {
        return deptSummary;
    }

    public void setDeptSummary(String deptSummary) {
        this.deptSummary = deptSummary;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
