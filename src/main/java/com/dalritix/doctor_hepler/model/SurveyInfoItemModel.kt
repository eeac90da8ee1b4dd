/*
 * Holds one entry with name, sort, image URL and introduction, all non-null mutable strings.
 */
package com.dalritix.doctor_hepler.model

import com.dalritix.doctor_hepler.base.BaseEntity

data class SurveyInfoItemModel(var name : String,
                          var sort : String,
                          var imgUrl : String,
                          var introduction : String) : BaseEntity() {


}
