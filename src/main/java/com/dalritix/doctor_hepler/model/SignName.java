package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * The names of a signing, parsed from SignTeam.signName.
 */
public class SignName extends BaseEntity {
    public String dname;

    public String getDname() {
        return dname;
    }
}
