/*
 * Holds one member of a signing team, with profile strings and a check flag for selection. Most
 * fields have both getter and setter, so a member can be built in code as well as parsed.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A member of a signing team. isInitiator "1" marks who started it.
 */
public class SignMember extends BaseEntity {
    /**
     * An int with a setter but no getter, so nothing in this class reads it back; a missing value
     * leaves it at 0.
     */
    private int id;
    private String userId;
    private String name;
    /**
     * sex and isInitiator have getters but no setters, so only the parser fills them; a member
     * built in code leaves them null.
     */
    private String sex;
    private String headIcon;
    private String hosp;
    private String dept;
    private String jobTitle;
    private String roleName;
    private String isInitiator;
    /**
     * Starts false unless set.
     */
    private boolean check;

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getHosp() {
        return hosp;
    }

    public void setHosp(String hosp) {
        this.hosp = hosp;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getIsInitiator() {
        return isInitiator;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
