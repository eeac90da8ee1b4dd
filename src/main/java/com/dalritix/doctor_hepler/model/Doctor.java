package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A doctor of the user's team to sign with. userId, role, teamRoleName, isLeader and userMedical are
 * public so that fastjson carries them to the contract screen.
 */
public class Doctor extends BaseEntity {
    public String userId;
    public String role;
    public String teamRoleName;
    public String isLeader;
    private boolean check;
    public UserMedical userMedical;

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
