/*
 * Recent chat contact whose int type drives both the label from getTypeText and the signing check
 * in isSign.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.List;

public class RecentContactModel extends BaseEntity {
    public String id;
    public String emrId;
    public String patientName;
    public String patientSex;
    public String patientAge;
    public String patientIcon;
    public String patientId;
    public String imSessionId;
    public String doctorId;
    public String status;
    public String consultType;//"imageTextConsult" 图文 或者电话 "phoneConsult"
    public int type;
    public String serviceName;
    public String idcardId;

    public List<PatientTagModel> tagList;
    public List<String> roles;


    /**
     * Maps types 1 to 6 to a label, and any other value returns "". Type 3 also checks
     * consultType: "phoneConsult" gives "电话", and any other value, null included, gives "图文",
     * because equals is called on the constant, which handles null.
     */
    public String getTypeText() {
        String s = "";
        switch (type) {
            case 1:
                s = "个人签约";
                break;
            case 2:
                s = "团队签约";
                break;
            case 3:
                // 除电话咨询外都按图文显示
                if ("phoneConsult".equals(consultType)) {
                    s = "电话";
                } else {
                    s = "图文";
                }
                break;
            case 4:
                s = "导诊";
                break;
            case 5:
                s = "复诊复方";
                break;
            case 6:
                s = "会诊";
                break;
        }
        return s;
    }

    /**
     * True only for the two signing types, 1 and 2; for example, type 3 returns false.
     */
    public boolean isSign() {
        return type == 1 || type == 2;
    }
}
