/*
 * Phone-consultation attachment that only passes type code 10003 to the base.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

/**
 * @description:电话咨询
 */
public class PhoneConsultAttachment extends PatientBaseAttachment {
    public PhoneConsultAttachment() {
        super(10003);
    }

}
