/*
 * Describes a saved prescription template tied to a hospital and a user, and carries its list of
 * herb entries. Equality and hashing are written out by hand over all ten properties in the same
 * order, so the two stay consistent.
 */
package com.dalritix.doctor_hepler.medical.model

data class TemplateInfoModel(
    var id: String?,
    var hospId: String?,
    var hospName: String?,
    var name: String?,
    var tcmPrescriptionInfoTemplateList: MutableList<TCMInfoModel>?,
    var userId: String?,
    var updateTime: String?,
    var createTime: String?,
    var type: String?,
    var isShowGuide :Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TemplateInfoModel) return false

        if (id != other.id) return false
        if (hospId != other.hospId) return false
        if (hospName != other.hospName) return false
        if (name != other.name) return false
        // Lists are compared by size and then element by element through TCMInfoModel.equals. Two
        // templates whose herbs have the same productIds in the same order are equal even when
        // their amounts differ.
        if (tcmPrescriptionInfoTemplateList != other.tcmPrescriptionInfoTemplateList) return false
        if (userId != other.userId) return false
        if (updateTime != other.updateTime) return false
        if (createTime != other.createTime) return false
        if (type != other.type) return false
        // The UI flag takes part too. Changing it on a template used as a HashMap key or stored in
        // a HashSet breaks later lookups.
        if (isShowGuide != other.isShowGuide) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: with every nullable property null and isShowGuide true, each step gives 31*0+0
        // = 0 until the last step, which gives 1.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (hospId?.hashCode() ?: 0)
        result = 31 * result + (hospName?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (tcmPrescriptionInfoTemplateList?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (updateTime?.hashCode() ?: 0)
        result = 31 * result + (createTime?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (if (isShowGuide) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "TemplateInfoModel(id=$id, hospId=$hospId, hospName=$hospName, name=$name, tcmPrescriptionInfoTemplateList=$tcmPrescriptionInfoTemplateList, userId=$userId, updateTime=$updateTime, createTime=$createTime, type=$type, isShowGuide=$isShowGuide)"
    }


}
