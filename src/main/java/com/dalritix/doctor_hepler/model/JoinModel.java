/*
 * One doctor's membership in a team: profile text, numeric team id and role, and the list of role
 * tags held.
 */
package com.dalritix.doctor_hepler.model;

import java.util.List;

public class JoinModel {
    public String hospName;
    public String deptName;
    public String medicalName;
    public String jobTitle;
    public String sex;
    public String headIcon;
    public int teamId;
    public int teamRole;
    public String teamMedicalId;
    public List<RoleModel> roles;
}
