/*
 * Patient-consultation attachment tagged PATIENT_RESTORATION; all parsing and packing are
 * inherited from PatientBaseAttachment.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.dalritix.doctor_hepler.nim.extention.AttachmentType;

/**
 * 患者咨询消息
 * 再次咨询消息
 */

public class PatientAgainDagAttachment extends PatientBaseAttachment {

    public PatientAgainDagAttachment() {
        super(AttachmentType.PATIENT_RESTORATION);
    }
}
