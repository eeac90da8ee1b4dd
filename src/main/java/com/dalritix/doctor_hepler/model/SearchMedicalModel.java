/*
 * Groups search hits into three MedicalModel lists, each null until assigned. Unlike most sibling
 * models, it does not extend BaseEntity.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.medical.model.MedicalModel;

import java.util.List;

public class SearchMedicalModel {
    public List<MedicalModel> drug;
    public List<MedicalModel> equipment;
    public List<MedicalModel> service;
}
