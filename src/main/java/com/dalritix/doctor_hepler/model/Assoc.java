package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * An association as getAssoc returns it.
 */
public class Assoc extends BaseEntity {

}
