/*
 * Right-hand list that shows each JobModel's name in the name view of the item_adapter_sdb_right
 * layout by default.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.JobModel

/**
 * 随访宝右侧列表
 */
class SdbRightAdapter(resourceId: Int = R.layout.item_adapter_sdb_right) : BaseQuickAdapter<JobModel, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: JobModel?) {
        // A null item sets null text here.
        helper.setText(R.id.name, item?.name)
    }
}
