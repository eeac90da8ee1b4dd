/*
 * Newer contact record whose type is a String code rather than an int as in RecentContactModel,
 * with signing coded as "4" instead of 1 or 2. getTypeText turns the code into a label, and isSign
 * tests for signing. mySignFlag and freeMedicalFlag are separate booleans supplied with the data.
 */
package com.dalritix.doctor_hepler.model;

import android.text.TextUtils;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.List;

public class RecentContactNewModel extends BaseEntity {

    public static final String STATUS_WAIT = "wait";
    public static final String STATUS_EXPIRE = "expire";
    public static final String STATUS_END = "end";
    public static final String STATUS_CONDUCT = "conduct";
    public static final String OTHER = "other";//：其他

    public boolean mySignFlag;//是签约还接诊单 签约:true, 接诊单:false,
    public boolean freeMedicalFlag;//是否团队接诊（无机构名称）

    public String type;//接诊单类型（1：图文，2：电话，3：视频，4：签约，5：会诊，6：复诊复方，7：用药咨询，8：导诊）
    public String id;
    public String emrId;
    public String initiatorId;//	邀请医生id

    public String imSessionId;//	聊天id

    public String serviceName;//	服务名称
    public String patientId;
    public String patientName;//	病人姓名
    public String idcardId;//	身份证号
    public String patientSex;//	病人性别
    public String patientAge;
    public String patientIcon;
    public List<String> tagList;
    public String doctorId;
    public String businessId;
    public String businessStatus;

    /**
     * A null or empty type returns "" early, because switching on a null String would throw
     * NullPointerException. Unknown codes such as "9" also return "".
     */
    public String getTypeText() {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        String s = "";
        switch (type) {
            case "1":
                s = "图文";
                break;
            case "2":
                s = "电话";
                break;
            case "3":
                s = "视频";
                break;
            case "4":
                s = "签约";
                break;
            case "5":
                s = "会诊";
                break;
            case "6":
                s = "复诊复方";
                break;
            case "7":
                s = "用药咨询";
                break;
            case "8":
                s = "导诊";
                break;
        }
        return s;
    }

    /**
     * Comparing with the literal first means a null type returns false instead of throwing.
     */
    public boolean isSign() {
        return "4".equals(type);
    }
}
