/*
 * Plain record of an id, a name and a remark.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * 会诊单类型
 */
public class DoctorServiceRecordModel extends BaseEntity {
    public String id;
    public String name;
    public String remark;
}
