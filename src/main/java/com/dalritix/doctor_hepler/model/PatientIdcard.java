/*
 * Holds a signed patient's name, sex and age as public strings that are read through getters and
 * have no setters.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * The ID card of a signed patient.
 */
public class PatientIdcard extends BaseEntity {
    public String name;
    public String sex;
    public String age;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }
}
