/*
 * Data for inviting a doctor: QR code strings plus the doctor's hospital, icon, name, team and id,
 * all as public fields.
 */
package com.dalritix.doctor_hepler.model;

/**
 * 描述：邀请医生
 */
public class InvitationModel {
    public String invitationPatientQrCode;

    public String qrCode;
    public String medicalHosp;
    public String medicalIcon;
    public String medicalName;
    public String teamName;
    public String medicalId;
}
