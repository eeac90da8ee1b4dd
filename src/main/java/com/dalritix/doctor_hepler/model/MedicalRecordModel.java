/*
 * Hospital stay record whose identity is its inHospitalNum. The copy constructor fills it from a
 * PatientBaseInfoModel and takes createTime as inHospitalTime. equals and hashCode both key on
 * inHospitalNum, so duplicate stays collapse in sets and in lists searched with equals.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class MedicalRecordModel extends BaseEntity {
    public String emrId;//一级会诊单 申请主键
    public String patientAge;
    public String patientId;
    public String patientSex;
    public String idcardId;
    public String patientName;
    public String hospName;
    public String medicalName;
    public boolean isSelect;
    public String inHospitalTime;//入院时间


    public MedicalRecordModel() {

    }

    /**
     * Copies only the stay fields, so patient name, age, sex and emrId stay null. A null
     * detailModel throws NullPointerException.
     */
    public MedicalRecordModel(PatientBaseInfoModel detailModel) {
        this.inHospitalTime = detailModel.createTime;
        this.hospitalName = detailModel.hospitalName;
        this.deptName = detailModel.deptName;
        this.doctorUserName = detailModel.doctorUserName;
        this.inHospitalNum = detailModel.inHospitalNum;
        this.chiefComplaint = detailModel.chiefComplaint;
        this.diagnose = detailModel.diagnose;
        this.id = detailModel.id;
    }


    public String hospitalName;
    public String deptName;
    public String doctorUserName;
    public String inHospitalNum;
    public String id;
    public String chiefComplaint;
    public String diagnose;

    /**
     * A null inHospitalNum on this object throws NullPointerException here, while a null on the
     * other object just returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MedicalRecordModel that = (MedicalRecordModel) o;
        return inHospitalNum.equals(that.inHospitalNum);
    }

    /**
     * The hash uses inHospitalNum, which must be non-null.
     */
    @Override
    public int hashCode() {
        return inHospitalNum.hashCode();
    }
}
