/*
 * Holds one product record as nullable strings plus two UI flags, isFocus and isSelected. Identity
 * rests on id alone: equals and hashCode ignore every other field, so collections treat records
 * with the same id as one entry.
 */
package com.dalritix.doctor_hepler.model

import com.dalritix.doctor_hepler.base.BaseEntity

/**
 * 描述：中医药
 *
 */

class TCMModel : BaseEntity() {


    var verifyStatus: String? = null
    var herbalCode: String? = null
    var productName: String? = null
    var tradeName: String? = null
    var status: String? = null
    var id: String? = null
    var mnemonicCode: String? = null
    var price: String? = null
    var productId: String? = null
    var genericName: String? = null
    var spec: String? = null
    var useAmout: String? = null

    var isFocus = false
    var cUseAmout: String? = "1"

    var companyName: String? = null
    var agentId: String? = null
    var productType: String? = null
    var herbalDrugInfo: String? = null
    var agentName: String? = null
    var isMedical: String? = null
    var orgId: String? = null
    var branchAgentName: String? = null
    var remarks: String? = null
    var orgName: String? = null
    var imageUrl: String? = null
    var branchAgentId: String? = null
    var sellUnit: String? = null
    var cTotal: String? = null
    var delFlag: String? = null


    var isSelected //是否选中该项
            = false

    /**
     * Compares only id, so two records whose id is null are also equal; a non-record or a
     * subclass-free mismatch falls to false via the safe cast.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o)
            return true
        val that = o as? TCMModel ?: return false

        return if (this.id == that.id) {
            true
        } else false

    }

    /**
     * Null id hashes to 0, keeping hashCode consistent with equals for id-less records.
     */
    override fun hashCode(): Int {

        return if (id == null) 0 else id!!.hashCode()
    }
}
