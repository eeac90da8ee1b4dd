/*
 * Holds one feed item of mixed content kinds and tells a multi-item list adapter which layout to
 * use. Callers may tag the item with setItemType; getItemType then checks that tag and contentType
 * against ContentType values and literal markers to pick a TYPE_LAYOUT constant. Untagged items
 * fall back to contentType, then to layout 1.
 */
package com.dalritix.doctor_hepler.model

import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dalritix.doctor_hepler.base.BaseEntity

/**
 * 数据混在一起
 */

open class ContentModel : BaseEntity(), MultiItemEntity {
    @Transient var adView: View? = null
    var appEntry: String? = null
    var bannerImageUrl: String? = null
    var bannerJumpUrl: String? = null
    var bigCoverImgFlag: Boolean? = null
    var busDeliveryId: String? = null
    var busTaskId: String? = null
    var busTime: String? = null

    var configId: String? = null
    var contentId: String? = null

    /**
     * 内容类型
     * ContentType enum
     */
    var contentType: String? = null
    var coverImg: String? = null
    var createName: String? = null
    var delFlag: String? = null
    var h5Url: String? = null
    var isAuth: String? = null
    var jxFlag: Boolean? = null
    var replayType: Int? = null
    var showApp: String? = null
    var showPosition: String? = null
    var sort: Int? = null
    var status: String? = null
    var title: String? = null
    var topTime: String? = null
    var userId: String? = null
    var userName: String? = null
    var viewNum: Int? = null

    /**
     * Empty by default, so an untagged item matches none of the tag checks below.
     */
    private var viewItemType: String = ""

    fun setItemType(itemType: String) {
        viewItemType = itemType
    }

    fun viewItemType(): String {
        return viewItemType
    }

    /**
     * Tags shown with layout 3; activity is absent because it is caught earlier.
     */
    private var set: Set<String> =
        setOf(
            ContentType.VIDEO.value,
            ContentType.LIVE.value,
            ContentType.INFORMATION.value
        )


    /**
     * Order matters: an activity contentType wins over any later tag, e.g. tag "Footer" with
     * contentType "activity" gives 2, not 7.
     */
    override fun getItemType(): Int {
        //活动类型
        if (viewItemType == ContentType.ACTIVITY.value) {
            return TYPE_LAYOUT_2
        }
        if (contentType == ContentType.ACTIVITY.value) {
            return TYPE_LAYOUT_2
        }
        if (set.contains(viewItemType)) {
            return TYPE_LAYOUT_3
        }

        if (viewItemType == "Footer") {
            return TYPE_LAYOUT_7
        }

        if (viewItemType == "ad") {
            return TYPE_LAYOUT_AD
        }

        return TYPE_LAYOUT_1

    }

    companion object {
        const val TYPE_LAYOUT_1 = 1

        const val TYPE_LAYOUT_2 = 2

        const val TYPE_LAYOUT_3 = 3

        const val TYPE_LAYOUT_4 = 4

        const val TYPE_LAYOUT_5 = 5

        const val TYPE_LAYOUT_6 = 6

        const val TYPE_LAYOUT_7 = 7

        const val TYPE_LAYOUT_AD = 8
    }
}
