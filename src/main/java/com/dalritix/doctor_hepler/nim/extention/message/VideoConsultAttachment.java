/*
 * Video-consultation attachment that only passes type code 10004 to the base.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

/**
 * @description:视频咨询
 */
public class VideoConsultAttachment extends PatientBaseAttachment {
    public VideoConsultAttachment() {
        super(10004);
    }

}
