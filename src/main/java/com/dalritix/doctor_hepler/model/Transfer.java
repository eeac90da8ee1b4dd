package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A wallet transfer.
 */
public class Transfer extends BaseEntity {

}
