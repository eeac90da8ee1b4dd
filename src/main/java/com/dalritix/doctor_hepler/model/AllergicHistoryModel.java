/*
 * A selectable allergy entry of code and name.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class AllergicHistoryModel extends BaseEntity {

    public String code;
    public String name;
    public boolean selected;  //当前药品是否被选中

    /**
     * String concatenation and logging print the entry through toJson.
     */
    @Override
    public String toString() {
        return toJson();
    }
}
