package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A member of the user's team.
 */
public class TeamMemberItem extends BaseEntity {
    private String headIcon;
    private String role;
    private UserMedical userMedical;

    public String getHeadIcon() {
        return headIcon;
    }

    public String getRole() {
        return role;
    }

    public UserMedical getUserMedical() {
        return userMedical;
    }
}
