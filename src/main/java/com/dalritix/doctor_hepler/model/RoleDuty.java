/*
 * Holds one duty as parsed text, plus checked, a selection flag that starts false and changes only
 * through setChecked.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A duty a team role may hold.
 */
public class RoleDuty extends BaseEntity {
    private String code;
    private String name;
    private String description;
    private String isSys;
    /**
     * Unlike code, name and description, isSys and checked have setters, so a screen can change
     * them on an object it already holds.
     */
    private boolean checked;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIsSys() {
        return isSys;
    }

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
