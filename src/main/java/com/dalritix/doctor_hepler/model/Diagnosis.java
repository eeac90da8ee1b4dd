package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A disease of the diagnosis list; searched by name, code and input code.
 */
public class Diagnosis extends BaseEntity {
    public String diseaseName;
    public String diseaseCode;
    public String enterCode;

    public String getDiseaseName() {
        return diseaseName;
    }

    public String getDiseaseCode() {
        return diseaseCode;
    }

    public String getEnterCode() {
        return enterCode;
    }
}
