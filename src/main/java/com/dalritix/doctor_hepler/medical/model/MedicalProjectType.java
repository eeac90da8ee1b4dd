/*
 * Holds a type's name and value, with getters only.
 */
package com.dalritix.doctor_hepler.medical.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A type of medical project results.
 */
public class MedicalProjectType extends BaseEntity {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
