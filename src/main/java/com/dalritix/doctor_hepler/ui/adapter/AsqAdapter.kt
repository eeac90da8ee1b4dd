/*
 * Binds questionnaire items to rows showing the title, the release date and how many times the
 * form was filled in.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.patient.asq.model.AsqModel

class AsqAdapter(resourceId: Int = R.layout.item_asq) : BaseQuickAdapter<AsqModel, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: AsqModel?) {
        // An empty commitNum or the literal text "null" both show as 0.
        val writeCount = if (TextUtils.isEmpty(item?.commitNum) || item?.commitNum == "null") "0" else item?.commitNum

        helper.setText(R.id.title, item?.title)
        // Only the part before the first space is kept, so "2020-01-01 10:00" shows its date; a
        // null time shows nothing.
        helper.setText(R.id.time, "发布日期: ${(item?.releaseTime ?: "").split(" ")[0]}")
        helper.setText(R.id.write_num, "填写次数: ${writeCount}")
    }

}
