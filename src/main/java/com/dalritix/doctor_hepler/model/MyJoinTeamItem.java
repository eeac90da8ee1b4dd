/*
 * Holds a joined team: its name, the user's leader flag and role, the profile and role object, and
 * the member list. show is a view flag and the only field with a setter.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * A team the user has joined, with its members.
 */
public class MyJoinTeamItem extends BaseEntity {
    private String teamName;
    private String isLeader;
    private String role;
    private boolean show;
    private UserMedical userMedical;
    private RoleInfo medicalTeamRole;
    /**
     * getMedicalTeamMembers returns this list itself, so changes made through it reach this item.
     * The list is null until filled.
     */
    private List<MedicalTeamMember> medicalTeamMembers;

    public String getTeamName() {
        return teamName;
    }

    public String getIsLeader() {
        return isLeader;
    }

    public String getRole() {
        return role;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public UserMedical getUserMedical() {
        return userMedical;
    }

    public RoleInfo getMedicalTeamRole() {
        return medicalTeamRole;
    }

    public List<MedicalTeamMember> getMedicalTeamMembers() {
        return medicalTeamMembers;
    }
}
