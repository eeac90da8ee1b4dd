package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A doctor's public profile.
 */
public class DoctorBaseInfo extends BaseEntity {

}
