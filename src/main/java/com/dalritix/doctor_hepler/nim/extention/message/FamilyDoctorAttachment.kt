/*
 * Carries a FamilyDoctorModel as custom attachment type 10008, converted from the JSON payload on
 * parse and packed back through the model's toJson string.
 */
package com.dalritix.doctor_hepler.nim.extention.message

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalritix.doctor_hepler.model.FamilyDoctorModel

/**
 *家医签约
 *
 */
class FamilyDoctorAttachment : MessageAttachment(10008) {
    var familyDoctorModel: FamilyDoctorModel? = null

    override fun parseData(data: JSON?) {
        // A null payload throws here, because of the !!.
        familyDoctorModel = JSON.parseObject(data!!.toJSONString(), FamilyDoctorModel::class.java)
    }

    override fun packData(): JSONObject {

        return JSON.parseObject(familyDoctorModel?.toJson())
    }
}
