/*
 * Patient-consultation attachment tagged PATIENT_CONSULTING; all parsing and packing are inherited
 * from PatientBaseAttachment.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.dalritix.doctor_hepler.nim.extention.AttachmentType;

/**
 * 患者咨询消息
 * 首次咨询, 对该消息进行分布, 借口继承base消息
 */

public class PatientConsultingAttachment extends PatientBaseAttachment {

    public PatientConsultingAttachment() {
        super(AttachmentType.PATIENT_CONSULTING);
    }
}
