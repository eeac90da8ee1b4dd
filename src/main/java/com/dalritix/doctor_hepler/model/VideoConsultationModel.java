/*
 * Groups a consultation's patient info with two TeamGroupModel lists and an inpatient flag, all
 * public fields with no logic.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.List;

public class VideoConsultationModel extends BaseEntity {
    public PatientInfo patientInfo;
    //返回邀约集团列表
    public List<TeamGroupModel> memberList;
    //	返回会诊的集团列表
    public List<TeamGroupModel> memberListResult;
    //1:住院会诊 0:门诊会诊
    public String inPatient;
}
