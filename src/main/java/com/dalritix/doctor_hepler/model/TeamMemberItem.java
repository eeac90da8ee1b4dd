package com.dalritix.doctor_hepler.model;

/**
 * A member of the user's team. It is a TeamGroupModel, so the team member adapters show it, with
 * headIcon and role taken from there.
 */
public class TeamMemberItem extends TeamGroupModel {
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
