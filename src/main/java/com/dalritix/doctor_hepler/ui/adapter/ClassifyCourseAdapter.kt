/*
 * Binds course entries to one of two row layouts, chosen by item type 1 or 2, and fills in the
 * title, a label tag, a free tag, a formatted view count and a cover image. setNewsData feeds it
 * page by page: page 1 replaces the list and later pages append to it.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.CourseModel
import com.dalritix.doctor_hepler.ui.widget.RichTextView
import java.text.DecimalFormat

class ClassifyCourseAdapter(data: MutableList<CourseModel>?) : BaseMultiItemQuickAdapter<CourseModel, BaseViewHolder>(data) {
    /**
     * Groups digits in threes, so a view count of 1234567 becomes "1,234,567" before it is placed
     * into the doctor_views string.
     */
    private val mFormat = DecimalFormat("###,###,###")

    init {
        addItemType(1, R.layout.item_classify_course_style1)
        addItemType(2, R.layout.item_classify_course_style2)
    }

    override fun convert(helper: BaseViewHolder, item: CourseModel) {
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.tagHot, item.typeLabel)
        val doctorStr = mFormat.format(item.viewNum)

        (helper.getView<View>(R.id.doctorViews) as RichTextView).setHtmlText(mContext.getString(R.string.doctor_views, doctorStr))
        // setGone shows the view when the flag is true, so the label tag appears only for a
        // non-empty typeLabel.
        helper.setGone(R.id.tagHot, !TextUtils.isEmpty(item.typeLabel))
        val price = item.price
        helper.setGone(R.id.tagFree, price != null && price == 0)
        ImageLoader.into(helper.getView<View>(R.id.pic) as ImageView, item.coverImg)
    }

    fun setNewsData(pageIndex: Int, list: List<CourseModel>?) {
        if (list == null) return
        if (pageIndex == 1) {
            setNewData(list)
        } else {
            addData(list)
        }
    }
}
