package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A doctor of the user's team to sign with.
 */
public class Doctor extends BaseEntity {
    private String userId;
    private String role;
    private String teamRoleName;
    private String isLeader;
    private boolean check;
    private UserMedical userMedical;

    public String getUserId() {
        return userId;
    }

    public String getRole() {
        return role;
    }

    public String getTeamRoleName() {
        return teamRoleName;
    }

    public String getIsLeader() {
        return isLeader;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public UserMedical getUserMedical() {
        return userMedical;
    }
}
