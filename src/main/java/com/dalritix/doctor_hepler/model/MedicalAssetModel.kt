/*
 * Holds one menu entry for medical assets, built either in code or by Gson from JSON. Each
 * annotated field reads its primary key or its alternate key. Serialization always writes the
 * primary key, for example funcName and never taskTypeDesc.
 */
package com.dalritix.doctor_hepler.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an entry can be built with named arguments alone. icon stays
 * -1 and jumpNative does nothing unless they are set.
 */
data class MedicalAssetModel(@SerializedName(value = "funcName", alternate = arrayOf("taskTypeDesc")) var taskTypeDesc: String? = null, /* 显示的标题 */
                             @SerializedName(value = "jumpUrl", alternate = arrayOf("jumpH5Url")) var jumpH5Url: String? = null, /* 判断是否为大后台类型，若是则跳转h5，并且拼接好h5Url （同时也为webView跳转的地址入口） */
                             var icon: Int = -1,  /* 图标，大后台的入口为0，代办为1，日历为2 */
                             @SerializedName(value = "funcCode", alternate = arrayOf("sourceKey")) var sourceKey: String? = null,    /* 标识任务类型 （大后台为：appMenu，跳转h5） */
                             @SerializedName(value = "iconUrl", alternate = arrayOf("medicalAssetsIconUrl")) var medicalAssetsIconUrl: String? = "", var taskType: String? = "", var jumpFlag: Int = 1,  /* 跳转的标识 是跳h5 还是跳web */
                             var jumpNative: () -> Unit = {},      /* 配模板的时候 有的会跳原生 通过这个字段表示跳转的事件 */
                             var taskDeliveryPieChartColour: String? = null,       /* 扇形图占比颜色，入参十六进制（大后台 为就诊报道、住院报道、出院随访） */
                             var medicalTaskPieChartColour: String? = null,    /* 代办-扇形颜色  代办-扇形图占比颜色，入参十六进制 */
                             @SerializedName(value = "sort", alternate = arrayOf("medicalAssetsIconSort")) var medicalAssetsIconSort: Int? = 0, var appSourceVersionListVO: MedicalAssetModel? = null)
