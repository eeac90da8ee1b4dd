/*
 * Outpatient case history: histories, exam and checkup data, diagnoses and advice, all as public
 * fields filled directly.
 */
package com.dalritix.doctor_hepler.model;

import java.util.List;

/**
 * 描述 门诊
 */
public class PatientCaseHistoryModel {

    /**
     * 现病史
     */
    public String presentHistoryIllness;
    //个人史
    public String personalHistory;
    //既往史
    public String pastHistory;
    /**
     * marryHistory and familyHistory sit with the other histories, and all of them are free text.
     */
    public String marryHistory;
    public String familyHistory;
    /**
     * 图片
     */
    public String picture;
    public List<PhysicalModel> physicalList;
    public HealthCheckupInfo healthCheckupInfo;
    public String diagnose;
    /**
     * 鉴别诊断
     */
    public String differentialDiagnosis;
    public String advice;

    public String doctorUserId;
    public String diagnosis;
    public String chiefComplaint;
}
