/*
 * Pairs a result's id and index with its highlight and source record.
 */
package com.dalritix.doctor_hepler.model

data class HomeRecommendModel(
    var id: String? = null,
    var index: String? = null,
    var highlight: HighlightModel? = null,
    var source: AppHomeSourceModel? = null
)
