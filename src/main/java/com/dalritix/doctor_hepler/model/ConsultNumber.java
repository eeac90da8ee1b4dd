package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * Consultation counts of a doctor.
 */
public class ConsultNumber extends BaseEntity {

}
