/*
 * Request body for creating a consultation: ids, business type, record id, in-patient flag,
 * patient id card and a member list.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.List;

public class CreateConsultationModel extends BaseEntity {
    public  String id;
    public String businessId;
    public String businessType;
    public String emrId;
    public String inPatient;
    public List<MemberModel>memberList;

    public String patientIdcardId;

    /**
     * Each member pairs a medical id with a role id and a type. Being static, it can be built
     * without an outer instance.
     */
    public static class MemberModel extends BaseEntity{
        public String medicalId;
        public String roleId;
        public String type;
    }
}
