/*
 * One consultation record between a doctor and a patient. It carries patient details,
 * descriptions, price, consultation mode, charging mode, status and times, and every field is a
 * public String.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class ConsultModel extends BaseEntity {

    public String id;
    public String doctorId;   //医生签约ID
    public String doctorName;
    public String patientId;       //患者签约ID
    public String patientName;
    public String patientAge;
    public String patientSex;
    public String illInfo;         //病情描述
    public String illDescribe;     //病历描述
    public String type;            //是否首次门诊(首诊-1/复诊-2)
    /**
     * Price is text here, while AdvisoryPriceAndTimeItem stores it as a float, so the two need
     * conversion to compare.
     */
    public String price;
    public String endTime;           //结束时间
    public String consultNum;      //问诊次数(咨询类型为按次的，将会填入此次咨询总次数)
    public String consultType;     //问诊方式(1-图文/2-语音/3-视频)
    public String consultLength;   //咨询类型(1-按时/2-按次)
    public String status;          //状态
    public String createTime;
    public String updateTime;
    public String endFeedback;     //结束留言
    public String patientHeadIcon;
    public String patientIdcardId;
}
