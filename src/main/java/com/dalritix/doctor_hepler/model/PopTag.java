/*
 * Empty subclass that adds nothing to BaseEntity and serves as a distinct type.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class PopTag extends BaseEntity {
}
