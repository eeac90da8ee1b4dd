/*
 * Patient tag with an id, a name, a patient count and a flag for whether it contains the patient.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class PatientTagModel extends BaseEntity {
    public PatientTagModel(){

    }

    public PatientTagModel(String tag) {
        this.tagName = tag;
    }

    public String tagId;
    public String tagName;
    public int tagNum;
    /**
     * A boxed Boolean, so null means unknown, apart from true and false.
     */
    public Boolean tagContainsPatientFlag;
}
