/*
 * Turns a TaskTypeNum into a reminder card whose title and body text depend on countType, with the
 * count inserted into the title where one applies, and exposes the close button as a child click
 * for the host.
 */
package com.dalritix.doctor_hepler.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.TaskTypeNum

class NotificationAdapter(resourceId: Int = R.layout.item_notification) : BaseQuickAdapter<TaskTypeNum, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: TaskTypeNum) {
        var title = ""
        var content = ""

        // Unmatched countType values leave both texts as empty strings, so the card shows blank
        // title and content.
        when (item.countType) {
            // 待领取任务
            "todeal_task" -> {
                // A null num prints as "0"; num 3 puts 3 into the sentence.
                title = "您有${item.num ?: "0"}个医学任务未领取"
                content = "您可以在【发现】>【医学项目】中领取任务,然后在【我的】>【我的任务】中查看和完成任务"
            }
            // 待参加会议
            "online_meeting" -> {
                title = "您有${item.num ?: "0"}个会议可参加"
                content = "您可以在【我的】>【我的任务】>【会议任务】的顶部通知栏中查看可参加的会议"
            }
            "numberAuth" -> {
                title = "隐私号码身份认证未完成或认证失败"
                content = "相关政策法规要求，为患者提供电话咨询服务前，需要线提交，审核认证信息"
            }
        }
        helper.setText(R.id.title, title)
        helper.setText(R.id.content, content)

        helper.addOnClickListener(R.id.close)
    }
}
