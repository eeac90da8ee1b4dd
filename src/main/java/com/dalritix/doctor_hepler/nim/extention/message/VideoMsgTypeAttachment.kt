/*
 * Wraps a VideoMsgTypeModel in a chat message attachment. packData serialises it through the
 * model's toJson string, and parseData rebuilds it from incoming JSON with fastjson.
 */
package com.dalritix.doctor_hepler.nim.extention.message

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalritix.doctor_hepler.model.VideoMsgTypeModel

class VideoMsgTypeAttachment : MessageAttachment(10007) {


    var videoMsgTypeModel :VideoMsgTypeModel? = null



    override fun packData(): JSONObject {

        return JSON.parseObject(videoMsgTypeModel?.let { it.toJson() })
    }

    override fun parseData(data: JSON?) {

        val jsonString = data!!.toJSONString()
        videoMsgTypeModel = JSON.parseObject(jsonString, VideoMsgTypeModel::class.java)

    }
}
