/*
 * Read-only dictionary entry. name, breviary, code and type identify it, and usages, useRate,
 * amount and useAmout carry the values it supplies. All are text with no setters.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A usage or frequency of the dictionary, searched by name, abbreviation, code and type.
 */
public class MedicineUsage extends BaseEntity {
    private String name;
    private String breviary;
    private String code;
    /**
     * type is a string with no set of allowed values defined here, so matching on it is done with
     * equals.
     */
    private String type;
    private String usages;
    private String useRate;
    private String amount;
    private String useAmout;

    public String getName() {
        return name;
    }

    public String getBreviary() {
        return breviary;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getUsages() {
        return usages;
    }

    public String getUseRate() {
        return useRate;
    }

    public String getAmount() {
        return amount;
    }

    public String getUseAmout() {
        return useAmout;
    }
}
