/*
 * Carries a DoctorServiceRecordModel as custom attachment type 10006, reading it from the incoming
 * JSON payload and writing it back through the model's toJson string.
 */
package com.dalritix.doctor_hepler.nim.extention.message

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalritix.doctor_hepler.model.DoctorServiceRecordModel

/**
 * 医生服务记录
 */
class DoctorServiceAttachment : MessageAttachment(10006) {
    var doctorServiceRecordModel: DoctorServiceRecordModel? = null

    override fun parseData(data: JSON?) {
        // The payload must be non-null, because it is dereferenced with !!.
        this.doctorServiceRecordModel = JSON.parseObject(data!!.toJSONString(), DoctorServiceRecordModel::class.java)
    }

    override fun packData(): JSONObject {
        return JSON.parseObject(this.doctorServiceRecordModel?.toJson())
    }
}
