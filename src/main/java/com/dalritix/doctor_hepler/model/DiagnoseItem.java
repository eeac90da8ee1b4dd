/*
 * Carries only a disease name, read through its single getter.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A diagnosis found by keyword.
 */
public class DiagnoseItem extends BaseEntity {
    private String diseaseName;

    public String getDiseaseName() {
        return diseaseName;
    }
}
