/*
 * Groups one type's result items with a separate totalSize count.
 */
package com.dalritix.doctor_hepler.model

data class HomeTabSearchModel(
    var type: String?,
    var totalSize: Int?,
    var dataList: List<HomeRecommendModel>?
)
