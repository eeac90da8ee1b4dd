/*
 * One exam indicator with its value and unit. The only constructor needs all three, so there is no
 * no-argument constructor.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class PhysicalModel extends BaseEntity {

    public String examine;//指标
    public String value;
    public String unit;

    public PhysicalModel(String examine, String value, String unit) {
        this.examine = examine;
        this.value = value;
        this.unit = unit;
    }
}
