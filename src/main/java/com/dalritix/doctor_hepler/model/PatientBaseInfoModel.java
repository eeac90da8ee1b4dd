/*
 * Inpatient base record that combines patient identity, the admission (hospital, department,
 * doctor, number) and clinical text such as complaint, diagnosis and histories.
 * MedicalRecordModel's copy constructor reads its stay fields from here. Vital signs are kept as
 * strings, while physicalList holds structured exam entries.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.List;

/**
 * @Description: 住院的 基本信息
 */
public class PatientBaseInfoModel extends BaseEntity {
    public String patientId;
    public String patientName;
    public String patientSex;
    /**
     * Age appears both as the int age and as the String patientAge. The class keeps no link
     * between them, and an unset int reads 0.
     */
    public int age;
    public String patientAge;
    public String patientIdcardId;
    public String phone;
    public String occupation;
    /**
     * sex is a separate field from patientSex, and nothing here keeps the two in sync.
     */
    public String sex;
    public String nation;
    public String address;
    public String groupName;
    public String nativePlace;
    public String inHospitalNum;
    public String hospitalCode;
    public String hospitalName;
    public String deptCode;
    public String deptName;
    public String doctorUserId;
    public String doctorUserName;
    public String id;
    public String advice;
    public String chiefComplaint;
    public String createTime;
    public String diagnose;
    public String remark;
    public String images;
    public String diagnosis;
    public String personalHistory;
    public String pastHistory;
    public String familyHistory;
    public String isMarry;
    public String temperature;
    public String pulse;
    public String breathing;
    public String bloodPressure;
    public List<PhysicalModel> physicalList;

    public String emrId;
    public String emrType;
    public String headIcon;
    public String medicalId;
    public String batchNo;
    public String name;
    public String brithday;

    public String patientSign;
    /**
     * Calling equals on these constants, rather than on signStatus, keeps a null status from
     * throwing.
     */
    public static final String SIGN_VALUE = "setup";
    public static final String TO_PAY_VALUE = "toPay";
    public String signStatus;//签约状态（勾选）标识（setup:已签约，toPay:待缴费）
}
