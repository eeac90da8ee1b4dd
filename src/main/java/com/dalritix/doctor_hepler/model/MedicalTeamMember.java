/*
 * Read-only link between a team and one member: the member's medical profile, the team role
 * object, the leader flag and the role code, all null until filled.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A member of a medical team.
 */
public class MedicalTeamMember extends BaseEntity {
    private UserMedical userMedical;
    private RoleInfo medicalTeamRole;
    private String isLeader;
    private String role;

    public UserMedical getUserMedical() {
        return userMedical;
    }

    public RoleInfo getMedicalTeamRole() {
        return medicalTeamRole;
    }

    public String getIsLeader() {
        return isLeader;
    }

    public String getRole() {
        return role;
    }
}
