/*
 * Holds a role's name, icon and code. The one-argument constructor sets only code, leaving name
 * and icon null.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class RoleModel extends BaseEntity {
    public RoleModel() {
    }

    public RoleModel(String code) {
        this.code = code;
    }

    public String name;
    public String icon;
    public String code;
}
