package com.dalritix.doctor_hepler.model

//知名专家好药推荐分享模型
data class DrugShareData(
    var assistMedicalDeptName: String?,         //所在科室
    var assistMedicalHospName: String?,         //医院名称
    var assistMedicalId: String?,               //医生id
    var assistMedicalJobTitle: String?,         //职称
    var assistMedicalName: String?,             //医生名称
    var assistMedicalPhone: String?,            //医生电话
    var createTime: String?,                    //创建时间
    var id: String?,
    var medicalId: String?,                     //健管师id
    var amount: String?,                        //服务价格
    var remark: String?,                        //推荐备注
    var serviceId: String?,
    var shareUrl: String?,                      //分享的地址
    var updateTime: String?
)
