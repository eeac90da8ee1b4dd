/*
 * Holds one herb entry of a prescription together with the state of its input box. Identity rests
 * on productId alone, so equals, hashCode and any list or set lookup treat entries for the same
 * product as one herb.
 */
package com.dalritix.doctor_hepler.medical.model

data class TCMInfoModel (
    var amount: String?,//配量
    var company: String?,//单位
    var companyName: String?,//单位名称
    var genericName: String?,//药材名称
    var productId: String?,//产品id
    var usages: String?,//用法
    var useAmout: String? = "1",//用量
    var useRate: String?,//煎次
    var createTime: String?,
    var updateTime: String?,
    var unitPrice: String? = "0",//中药单价
    var spec: String?,//中药规格
    var isSelected: Boolean =false,
    var cTotal: String?,
    var cursorPosition: Int = -1,//当输入框失去或获取焦点所进行的操作，记录当时光标所处于的位置
    var isSelectAll: Boolean = false//输入框獲取焦點是是否全選中，记录，失去焦点后可以拒绝勾上
) :  Cloneable{

    /**
     * Object.clone makes a shallow copy, so the copy shares the original's String references;
     * every field here is a String, Boolean or Int.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    // 仅按产品id判断是否为同一味药
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val tcmModel: TCMInfoModel = other as? TCMInfoModel ?: return false
        // Two entries whose productId are both null also count as equal here.
        if (productId == tcmModel.productId) return true
        return false
    }

    override fun hashCode(): Int {
        // Hashes productId only, to match equals; a null productId hashes to 0.
        return productId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "TCMInfoModel(amount=$amount, company=$company, companyName=$companyName, genericName=$genericName, productId=$productId, usages=$usages, useAmout=$useAmout, useRate=$useRate, createTime=$createTime, updateTime=$updateTime, unitPrice=$unitPrice, spec=$spec, isSelected=$isSelected, cTotal=$cTotal, cursorPosition=$cursorPosition, isSelectAll=$isSelectAll)"
    }
}
