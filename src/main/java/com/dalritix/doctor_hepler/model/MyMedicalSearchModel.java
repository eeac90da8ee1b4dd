/*
 * Paged doctor search result: page index and size plus two separate MedicalModel lists, chest and
 * platform.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.medical.model.MedicalModel;

import java.util.List;

/**
 * 描述 搜索到的医生集合的模型
 */
public class MyMedicalSearchModel {
    public int pageIndex;
    public int pageSize;
    public List<MedicalModel> chest;
    public List<MedicalModel> platform;
}
