/*
 * Doctor's advice entry: type, content, doctor details, time and batch number.
 */
package com.dalritix.doctor_hepler.model;

/**
 * @Description: 出具医生建议
 */
public class PrescriptionModel {

    public int type;
    public String content;
    public String jobTitle;
    public String doctorName;
    public String doctorId;
    public String time;
    public String batchNo;
}
