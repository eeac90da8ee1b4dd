/*
 * Holds a found doctor's id, name, phone and hospital. The select flag is the only field with a
 * setter, and it defaults to false.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A doctor found by the assistant search.
 */
public class MinDoctorModel extends BaseEntity {
    private String id;
    private String medicalName;
    private String phone;
    private String hospName;
    /**
     * Primitive, so an unselected doctor reads false rather than null.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getMedicalName() {
        return medicalName;
    }

    public String getPhone() {
        return phone;
    }

    public String getHospName() {
        return hospName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
