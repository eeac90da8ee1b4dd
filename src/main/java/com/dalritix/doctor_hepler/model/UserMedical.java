package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A medical user as team and sign calls return it.
 */
public class UserMedical extends BaseEntity {
    private String id;
    private String userName;
    public String realName;
    private String headIcon;
    private String role;
    private boolean selected;
    private UserMedicalInfo userMedicalInfo;
    private UserMedicalOrg userMedicalOrg;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getRole() {
        return role;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public UserMedicalInfo getUserMedicalInfo() {
        return userMedicalInfo;
    }

    public UserMedicalOrg getUserMedicalOrg() {
        return userMedicalOrg;
    }
}
