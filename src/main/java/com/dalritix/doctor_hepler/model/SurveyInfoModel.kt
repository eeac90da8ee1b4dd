/*
 * Groups two nullable item lists that Gson maps from JSON under several key names.
 */
package com.dalritix.doctor_hepler.model

import com.google.gson.annotations.SerializedName
import com.dalritix.doctor_hepler.base.BaseEntity

/**
 * Gson reads the value name or any listed alternate but writes only the value name; a list stays
 * null when its key is absent.
 */
data class SurveyInfoModel(@SerializedName(value ="guage_intro" , alternate = ["guageIntro" ,"gaugeIntro"])var gaugeIntro: List<SurveyInfoItemModel>?,
                      @SerializedName(value ="gauge_process" , alternate = ["gaugeProcess"])var gaugeProcess: List<SurveyInfoItemModel>?) : BaseEntity() {


}
