package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A TCM symptom or syndrome.
 */
public class SymptomModel extends BaseEntity {
    private String name;

    public String getName() {
        return name;
    }
}
