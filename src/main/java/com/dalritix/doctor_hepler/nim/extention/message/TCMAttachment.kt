/*
 * Custom attachment of type 10009 that carries a TCMMessageModel, packed through the model's own
 * toJson and restored with fastjson.
 */
package com.dalritix.doctor_hepler.nim.extention.message

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalritix.doctor_hepler.model.TCMMessageModel

class TCMAttachment : MessageAttachment(10009) {

    /**
     * 中药信息
     */
    var tCMMessageModel: TCMMessageModel? = null


    override fun packData(): JSONObject {
        return JSON.parseObject(tCMMessageModel?.toJson())
    }

    override fun parseData(data: JSON?) {
        tCMMessageModel = JSON.parseObject(data?.toJSONString(), TCMMessageModel::class.java)
    }
}
