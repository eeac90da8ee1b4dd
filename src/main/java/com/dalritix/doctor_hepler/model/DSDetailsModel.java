/*
 * Holds one purchased service as read-only data: patient details, the service's price and pay
 * time, progress counters and the ordered list of its steps. Every value is text and there are no
 * setters, so the fields are filled from outside this class and callers parse any numbers
 * themselves.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * A purchased doctor service with its steps.
 */
public class DSDetailsModel extends BaseEntity {
    private String patientName;
    private String gender;
    private String age;
    private String imageUrl;
    private String name;
    private String desc;
    private String price;
    private String payTime;
    private String status;
    /**
     * finishCount and totalCount are both strings, so a progress such as "2" of "5" must be parsed
     * before the two can be compared.
     */
    private String finishCount;
    private String totalCount;
    private List<DSItemModel> list;

    public String getPatientName() {
        return patientName;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getStatus() {
        return status;
    }

    public String getFinishCount() {
        return finishCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public List<DSItemModel> getList() {
        return list;
    }
}
