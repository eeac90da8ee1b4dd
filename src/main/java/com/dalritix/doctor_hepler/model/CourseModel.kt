/*
 * Course record that also acts as a multi-type list item, where style decides the item type.
 */
package com.dalritix.doctor_hepler.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CourseModel(
    var id: Int? = null,
    var code: Int? = null,
    var title: String? = null,
    var coverImg: String? = null,
    var price: Int? = null,
    var style: Int? = null,
    var description: String? = null,
    var type: String? = null,
    var typeLabel: String? = null,
    var viewNum: Int? = null,
    var linkAddr: String? = null
) : MultiItemEntity {
    /**
     * Returns style unchanged, so style 3 gives type 3, and a null style falls back to type 1.
     */
    override fun getItemType(): Int {
        return style ?: 1
    }
}
