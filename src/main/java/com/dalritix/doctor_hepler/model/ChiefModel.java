package com.dalritix.doctor_hepler.model;

/**
 * A chief complaint record with disease code and name.
 */
public class ChiefModel {
    public String id;
    public String enterCode;//入院编码
    public String icd10Code;//疾病代码
    public String diseaseCode;//疾病代码
    public String diseaseName;//疾病名称
    public String mainComplain;//主诉信息
    public String createTime;//创建时间
    public String updateTime;//更新时间
}
