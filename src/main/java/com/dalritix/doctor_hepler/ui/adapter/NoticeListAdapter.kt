/*
 * Binds notice rows: each NoticeModel fills a time, title and content text, picks a category icon
 * from type, and uses businessType to decide whether the action group shows and what its button
 * says. BaseQuickAdapter calls convert once per bound row, and the hosting screen handles button
 * taps through the child click registered at the end.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.TimeUtils
import com.dalritix.doctor_hepler.model.NoticeModel

class NoticeListAdapter(resourceId: Int = R.layout.item_adapter_notice1) : BaseQuickAdapter<NoticeModel, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: NoticeModel?) {
        // createTime is passed with a hyphen pattern and a slash pattern of the same fields, so
        // the row shows the slash form.
        helper.setText(R.id.noticeTime, TimeUtils.formatDateTime(item?.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss"))
        helper.setText(R.id.noticeTitle, item?.title)

        helper.setText(R.id.noticeContent, item?.content)

        // Only "1", "2" and "3" load an icon; any other type loads none here.
        when (item?.type) {
            "1" -> ImageLoader.load(helper.getView<ImageView>(R.id.noticeImg), R.mipmap.icon_notice_type_team)
            "2" -> ImageLoader.load(helper.getView<ImageView>(R.id.noticeImg), R.mipmap.icon_notice_type_service)
            "3" -> ImageLoader.load(helper.getView<ImageView>(R.id.noticeImg), R.mipmap.icon_notice_type_platform)
        }

        val group = helper.getView<View>(R.id.actionGroup)
        // Each businessType from "0" to "10" shows the group with a label, several sharing "去查看";
        // any other value, null included, hides it with GONE so it takes no space.
        when (item?.businessType) {
            "0" -> {
                group.visibility = View.VISIBLE
                helper.setText(R.id.noticeAction, "看直播")
                // Only the "0" case writes notice_content, as the content, a line break and a
                // label followed by startTime.
                helper.setText(R.id.notice_content, item?.content + "\n" + "开播时间 :  " + item?.startTime)
            }
            "1" -> {
                group.visibility = View.VISIBLE
                helper.setText(R.id.noticeAction, "去分组")
            }
            "2" -> {
                group.visibility = View.VISIBLE
                helper.setText(R.id.noticeAction, "去会话")
            }
            "3" -> {
                group.visibility = View.VISIBLE
                helper.setText(R.id.noticeAction, "去查看")
            }
            "4" -> {
                group.visibility = View.VISIBLE
                helper.setText(R.id.noticeAction, "去认证")
            }
            "5" -> {
                group.visibility = View.VISIBLE
                helper.setText(R.id.noticeAction, "去查看")
            }
            "6" -> {
                group.visibility = View.VISIBLE
                helper.setText(R.id.noticeAction, "去查看")
            }
            "7" -> {
                group.visibility = View.VISIBLE
                helper.setText(R.id.noticeAction, "去修改")
            }
            "8" -> {
                group.visibility = View.VISIBLE
                helper.setText(R.id.noticeAction, "去查看")
            }
            "9" -> {
                group.visibility = View.VISIBLE
                helper.setText(R.id.noticeAction, "去查看")
            }
            "10" -> {
                group.visibility = View.VISIBLE
                helper.setText(R.id.noticeAction, "去查看")
            }
            else -> {
                group.visibility = View.GONE
            }
        }

        // Registered on every bind, even when the group is hidden.
        helper.addOnClickListener(R.id.noticeAction)
    }
}
