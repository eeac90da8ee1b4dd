/*
 * Holds the integer type codes for the custom chat attachments. Each MessageAttachment subclass
 * passes one of these codes to its superclass constructor. The base class keeps the code as its
 * type and hands it to MessageParser.packData whenever the attachment is serialized.
 */
package com.dalritix.doctor_hepler.nim.extention;

/**
 * Fields in an interface are implicitly public static final, so every code here is a compile-time
 * constant that can be used as a switch label.
 */
public interface AttachmentType {
    /**
     * 处方消息
     */
    int PRESCRIPTION = 9000;

    /**
     * 处方有图片消息
     */
    int PRESCRIPTION_1 = 10010;

    /**
     * 自建问卷迷消息
     */
    int QUESTIONNAIRE = 9001;

    /**
     * 用户结束有优惠咨询后的消息提醒
     */
    int END_TIP_CONSULTING = 9002;

    /**
     * 用户信息
     */
    int PATIENT_INFO = 9004;

    /**
     * 患者影像视频
     */
    int PATIENT_IMAGE_VIDEO = 9005;

    /**
     * 患者首次咨询
     */
    int PATIENT_CONSULTING = 9006;

    /**
     * 患者再次咨询
     */
    int PATIENT_RESTORATION = 9008;

    /**
     * 服务类咨询
     */
    int PATIENT_SERVICE = 9009;

    /**
     * 患者发送欢迎语
     */
    int PATIENT_WELCOME_TEXT = 100;

    /**
     * 从患者端发送电子病历(上报病历)
     */
    int MEDICAL_RECORD = 10002;

    /**
     * 复诊病历
     */
    int CONSULTING_PHONE = 10003;

    /**
     * 从患者端发送复诊影像
     */
    int CONSULTING_VIDEO = 10004;

    /**
     * 从患者端发送复诊病历
     */
    int CONSULTING_PHONE_RECORD = 10005;

    /**
     * 从患者端发送服务类型咨询
     */
    int CONSULTING_DOCTOR_SERVICES = 10006;

    /**
     * 从患者端发送视频问诊
     */
    int CONSULTING_VIDEO_TYPE = 10007;

    /**
     * 从患者端发送家庭医生类型咨询
     */
    int FAMILY_DOCTOR_TYPE = 10008;

    /**
     * 从患者端发送中药类型咨询
     */
    int TCM_TYPE = 10009;
}
