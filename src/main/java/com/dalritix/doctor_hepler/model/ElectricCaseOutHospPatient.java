package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * The reply of the outpatient medical-record call.
 */
public class ElectricCaseOutHospPatient extends BaseEntity {
    public ElecMedRecord responseBody;
}
