/*
 * Holds one assistant chat message as nullable fields and maps its msgType to the view type that a
 * multi-item list adapter uses to pick a row layout.
 */
package com.dalritix.doctor_hepler.model

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 智能助手消息model
 */
data class HelperMsgModel(
    var id: Int? = null,
    var fromUser: String? = null,
    var toUser: String? = null,
    var msgType: String? = null,
    var msgBody: String? = null,
    var msgSourceId: String? = null,
    var msgSourceType: String? = null,
    var sppPopId: String? = null,
    var businessId: String? = null,
    var businessType: String? = null,
    var businessSource: String? = null,
    var attach: String? = null,
    var delFlag: String? = null,
    var createTime: String? = null,
    var updateTime: String? = null,
) : MultiItemEntity {
    /**
     * The rich-text special case is checked before the when, so richText with empty attach and a
     * body gives 3, richText with an attach gives 2, and a null or unknown type gives 0.
     */
    override fun getItemType(): Int {
        // Rich text without attachment but with a body is shown as plain text
        return if (msgType == "richText" && TextUtils.isEmpty(attach)
            && !TextUtils.isEmpty(msgBody)
        ) 3 else when (msgType) {
            "richText" -> 2
            "text" -> 3
            "image" -> 4
            "time" -> 1
            else -> 0
        }
    }
}
