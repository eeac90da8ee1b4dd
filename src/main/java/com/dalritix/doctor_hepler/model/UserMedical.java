/*
 * Holds one medical user with nested info and org objects; id, realName and role are public, the
 * rest private. selected starts false and changes only through setSelected.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A medical user as team and sign calls return it.
 */
public class UserMedical extends BaseEntity {
    public String id;
    /**
     * userName and headIcon have setters, as do the nested info and org, so a UserMedical can also
     * be assembled in code; id, realName and role have no setters and are filled by parsing or by
     * writing the public fields.
     */
    private String userName;
    public String realName;
    private String headIcon;
    public String role;
    private boolean selected;
    private UserMedicalInfo userMedicalInfo;
    private UserMedicalOrg userMedicalOrg;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setUserMedicalInfo(UserMedicalInfo userMedicalInfo) {
        this.userMedicalInfo = userMedicalInfo;
    }

    public void setUserMedicalOrg(UserMedicalOrg userMedicalOrg) {
        this.userMedicalOrg = userMedicalOrg;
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
