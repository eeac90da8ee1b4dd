/*
 * Serves as the SDK's parser for custom message attachments, which are strings holding a "type"
 * integer and an optional "data" part. packData writes that shape, and parse reads it back. parse
 * picks an attachment class by type code and hands it the data part through fromJson. For 9004 the
 * data is read as an array and for every other type as an object. Type 9001 and any unlisted code
 * yield null, and so does any exception during parsing.
 */
package com.dalritix.doctor_hepler.nim.extention.message

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser

class MessageParser : MsgAttachmentParser {

    companion object {
        /**
         * Both packData and parse use these keys, so the written and read formats stay matched.
         */
        private val KEY_TYPE = "type"
        private val KEY_DATA = "data"

        @JvmStatic
        fun packData(type: Int, data: JSON?): String {
            val `object` = JSONObject()
            `object`[KEY_TYPE] = type
            // A null data is left out entirely rather than written as a null value.
            if (data != null) {
                `object`[KEY_DATA] = data
            }
            return `object`.toJSONString()
        }
    }

    override fun parse(json: String): MsgAttachment? {
        var attachment: MessageAttachment? = null
        try {
            val jb = JSON.parseObject(json)
            val type = jb.getInteger(KEY_TYPE)
            // 推荐医生消息的数据是数组，其余为对象
            val `object`: JSON = if (9004 == type) jb.getJSONArray(KEY_DATA) else jb.getJSONObject(KEY_DATA)
            Log.d("MessageParser", "parse: type $type")


            when (type) {
                // Both codes share PrescriptionAttachment, which receives the type so it knows
                // which one it came from.
                9000, 10010 -> attachment = PrescriptionAttachment(type)
                // This branch creates nothing, so parse returns null for this type.
                9001 -> {
                }
                9004 -> attachment = RecommendDoctorAttachment()
                9005 -> {
                    attachment = PatientImageVideoAttachment()
                }
                9006 -> attachment = PatientConsultingAttachment()
                9002 -> {
                    attachment = EndTipConsultingAttachment()
                }
                9009 -> {
                    attachment = PatientServiceAttachment()
                }
                9008 -> {
                    attachment = PatientAgainDagAttachment()
                }
                10002 -> attachment = MedicalRecordAttachment()
                10003 -> attachment = PhoneConsultAttachment()
                10004 -> {
                    attachment = VideoConsultAttachment()
                }
                10005 -> {
                    attachment = PhoneRecordAttachment()
                }
                10006 -> {
                    attachment = DoctorServiceAttachment()
                }
                10007 -> {
                    attachment = VideoMsgTypeAttachment()
                }
                10008 -> {
                    attachment = FamilyDoctorAttachment()
                }
                10009 -> {
                    attachment = TCMAttachment()
                }
            }

            if (attachment != null) {
                // Only the data part is passed on, and the type has already been consumed by the
                // choice of class.
                attachment.fromJson(`object`)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Malformed JSON, a missing part or a failing fromJson all end as a null attachment
            // rather than an exception to the SDK.
            return null
        }

        return attachment
    }
}
