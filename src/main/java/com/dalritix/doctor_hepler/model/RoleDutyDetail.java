/*
 * Describes one role duty with string properties and a list of further RoleDutyDetail entries, so
 * instances can form a tree of duties. Only accessors exist, and nothing here links child entries
 * back to their parent.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class RoleDutyDetail extends BaseEntity{
    private String id;
    private String teamRoleId;
    private String roleDuty;
    private String roleDutyCode;
    /**
     * Stored as a String, not a boolean, so callers compare its text rather than test it directly.
     */
    private String isSys;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeamRoleId() {
        return teamRoleId;
    }

    public void setTeamRoleId(String teamRoleId) {
        this.teamRoleId = teamRoleId;
    }

    public String getRoleDuty() {
        return roleDuty;
    }

    public void setRoleDuty(String roleDuty) {
        this.roleDuty = roleDuty;
    }

    public String getRoleDutyCode() {
        return roleDutyCode;
    }

    public void setRoleDutyCode(String roleDutyCode) {
        this.roleDutyCode = roleDutyCode;
    }

    public String getIsSys() {
        return isSys;
    }

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    public List<RoleDutyDetail> getMedicalTeamRoleDutys() {
        return medicalTeamRoleDutys;
    }

    public void setMedicalTeamRoleDutys(List<RoleDutyDetail> medicalTeamRoleDutys) {
        this.medicalTeamRoleDutys = medicalTeamRoleDutys;
    }

    /**
     * Initialised at construction even though it sits below the accessors. The getter therefore
     * returns an empty list rather than null, unless the setter is later given null. The setter
     * keeps the list it is given instead of adding to the existing one.
     */
    private List<RoleDutyDetail> medicalTeamRoleDutys = new ArrayList<>();
}
