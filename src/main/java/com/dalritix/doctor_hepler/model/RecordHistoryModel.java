/*
 * Carries one history record as public fields, with no accessors or logic. The data list holds
 * further records of this same type, so one instance can contain a list of child records.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.List;

public class RecordHistoryModel extends BaseEntity {
    public List<RecordHistoryModel> data;
    public int type;
    public String time;
    public String prescriptionImg;
    public String jobTitle;
    public int expried;
    public String doctorId;
    public String doctorName;
    public String batch_no;//2019070516057625
    public String prescriptionNo;//2019070516057625
    public String isOrder;//1
    public List<PhysicalModel> physicalList;//体格检查项
    public String physicalContent;//体格检查结果
    public String content;//电子病历图片
    /**
     * Independent of batch_no above; nothing here copies one field into the other.
     */
    public String batchNo;
    public String temperature;//量单位
    public String pulse;//次/分钟
    public String bloodPressure;//18 18
    public String breathing;//次/分
}
