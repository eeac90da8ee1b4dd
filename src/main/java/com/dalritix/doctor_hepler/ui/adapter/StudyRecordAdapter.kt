/*
 * Binds each StudyRecordModel to a row that shows its title and joinTime as they are, with no
 * formatting.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.StudyRecordModel

class StudyRecordAdapter(resourceId: Int = R.layout.item_study_record) :
    BaseQuickAdapter<StudyRecordModel, BaseViewHolder>(resourceId) {
    /**
     * The item is non-null here, unlike in the other adapters, so its fields are read directly
     * without safe calls.
     */
    override fun convert(helper: BaseViewHolder, item: StudyRecordModel) {
        val title = helper.getView<TextView>(R.id.title)
        val time = helper.getView<TextView>(R.id.timeText)
        title.text = item.title
        time.text = item.joinTime
    }
}
