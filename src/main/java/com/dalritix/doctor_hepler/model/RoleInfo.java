/*
 * Holds one team role with its duties; toString makes a RoleInfo display as its name, and check
 * and show are screen flags that stay false until set.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * A role of the user's team.
 */
public class RoleInfo extends BaseEntity {
    public String id;
    public String roleName;
    public String isSys;
    private boolean check;
    private boolean show;
    /**
     * Public, and the getter returns this same list, so a change made through either reaches this
     * role.
     */
    public List<RoleDutyDetail> medicalTeamRoleDutys;

    /**
     * The role wheel shows the role name.
     */
    @Override
    public String toString() {
        // Returns null when roleName was never filled.
        return roleName;
    }

    public String getId() {
        return id;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getIsSys() {
        return isSys;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public List<RoleDutyDetail> getMedicalTeamRoleDutys() {
        return medicalTeamRoleDutys;
    }
}
