/*
 * Wraps a sign-check reply: a result code, an optional YltSignCheckInfo body, a message and paging
 * counters. equals and hashCode cover all seven fields. The body is compared through its own
 * equals, so two responses match only when their bodies match field by field.
 */
package com.dalritix.doctor_hepler.model

/**
 *两步了解-实名认证-doc
 */

data class YltSignCheckResponse  (

    var responseCode: Int = -1,
    var responseBody: YltSignCheckInfo? = null,
    var responseMsg: String? = null,
    var pageIndex: Int = 0,//当前的页数
    var pageSize: Int = 0,
    var pages: Int = 0,
    var count: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is YltSignCheckResponse) return false

        if (responseCode != other.responseCode) return false
        if (responseBody != other.responseBody) return false
        if (responseMsg != other.responseMsg) return false
        if (pageIndex != other.pageIndex) return false
        if (pageSize != other.pageSize) return false
        if (pages != other.pages) return false
        if (count != other.count) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from responseCode, which defaults to -1. With all defaults, each later
        // step multiplies by 31 and adds 0, giving -1 times 31 to the sixth, which is -887503681.
        var result = responseCode
        result = 31 * result + (responseBody?.hashCode() ?: 0)
        result = 31 * result + (responseMsg?.hashCode() ?: 0)
        result = 31 * result + pageIndex
        result = 31 * result + pageSize
        result = 31 * result + pages
        result = 31 * result + count
        return result
    }
}
