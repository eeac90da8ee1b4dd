package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * Both status and duration are strings. Parse duration, in seconds, before doing any arithmetic
 * with it.
 */
public class VideoMsgTypeModel extends BaseEntity {

    /**
     * 会诊状态 1：发起会诊 2：接受会诊 3：不接受会诊 4：结束会诊 （拒绝或者接受的是否下次不再提示）5：离开会诊 6.结束总会诊 7: 会诊超时
     */
    public String status;

    /**
     * 持续时间 秒
     */
    public String duration;
}
