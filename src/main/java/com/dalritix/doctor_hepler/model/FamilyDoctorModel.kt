package com.dalritix.doctor_hepler.model

import com.google.gson.annotations.SerializedName
import com.dalritix.doctor_hepler.medical.model.MedicalModel

/**
 * 专属健管师模型
 */
class FamilyDoctorModel : MedicalModel(){
    //专属健管师服务图片详情（专属健管师）
    var imageDetail: String? = null
    //服务包标签
    var label: String? = null
    //适用对象
    var applicableObject: String? = null
    //适用人群
    var applicableObjectImage: String? = null
    //量表介绍
    @SerializedName( value = "family_intro", alternate = ["familyIntro","gaugeIntro"])
    var familyIntro: List<SurveyInfoItemModel>? = null
    //测量流程
    @SerializedName( value = "family_process", alternate = ["familyProcess"])
    var familyProcess: List<SurveyInfoItemModel>? = null
    //服务包内容，基础包
    var basicLists: List<FamilyDoctorItemModel>? = null
    //赠送服务包
    var giftLists: List<FamilyDoctorItemModel>? = null
    //服务包id
    var serviceShareId: String? = null

}
