package com.dalritix.doctor_hepler.common

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.MedicalAssetModel
import com.dalritix.doctor_hepler.model.MedicalNoticeConfig
import com.dalritix.doctor_hepler.model.TaskTypeNum
import com.dalritix.doctor_hepler.ui.activity.MedicalTaskAnalyseActivity
import com.dalritix.doctor_hepler.ui.adapter.NotificationAdapter
import com.dalritix.doctor_hepler.ui.widget.calendarview.RangeDatePickerActivity
import me.jessyan.autosize.utils.AutoSizeUtils

class DialogUtilsKt {
    companion object {

        @JvmStatic
        fun selectDoctorStatus(activity: Context, call: Callback) {
            val view =
                LayoutInflater.from(activity).inflate(R.layout_2.dialog_home_doctor_status, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)

            view.findViewById<TextView>(R.id.closeButton)?.setOnClickListener {
                dialog.dismiss()
            }

            view.findViewById<TextView>(R.id.okButton)?.setOnClickListener {
                dialog.dismiss()
                call.call()
            }
        }

        @JvmStatic
        fun alertBottomNotification(
            activity: Context,
            call: CallbackZ,
            medicalNoticeConfig: MedicalNoticeConfig,
            cancelCall: CallbackZ?
        ): BottomSheetDialog {

            val view = LayoutInflater.from(activity).inflate(R.layout_2.dialog_bottom_comm1, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<TextView>(R.id.okButton)?.let {
                it.text = medicalNoticeConfig.button
                it.setOnClickListener {
                    dialog.dismiss()
                    call.call(dialog)
                }
            }

            view.findViewById<TextView>(R.id.cancelBtn)?.let {
                it.text = medicalNoticeConfig.buttonExt
                it.setOnClickListener {
                    dialog.dismiss()
                    cancelCall?.call()
                }
            }

            view.findViewById<TextView>(R.id.content)?.let {
                // desc is used when it is non-null, even if empty. description is only the
                // fallback, and null becomes "".
                val desc = medicalNoticeConfig.desc ?: medicalNoticeConfig.description.orEmpty()
                it.text = Html.fromHtml(desc, null, HtmlTagHandler())
            }

            view.findViewById<TextView>(R.id.title)?.let {
                it.text = medicalNoticeConfig.title
            }

            // Tapping outside closes the sheet only when isCloseBox is exactly "1".
            dialog.setCanceledOnTouchOutside(medicalNoticeConfig.isCloseBox == "1")
            // Back or an outside tap cancels the sheet, and that also reports to cancelCall.
            // dismiss() does not fire this listener, so the cancel button calls cancelCall itself.
            dialog.setOnCancelListener {
                cancelCall?.call()
            }
            // The second button and its divider are shown only when buttonExt has text.
            if (!TextUtils.isEmpty(medicalNoticeConfig.buttonExt)) {
                view.findViewById<TextView>(R.id.cancelBtn).visibility = View.VISIBLE
                view.findViewById<View>(R.id.middleView)?.visibility = View.VISIBLE
            }
            return dialog
        }

        @JvmStatic
        fun alertBottomNotification1(
            activity: Activity,
            arr: List<TaskTypeNum>?,
            cancelCall: CallbackZ?
        ): BottomSheetDialog {

            val context = activity
            val view = LayoutInflater.from(context).inflate(R.layout_2.dialog_bottom_notification1, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<TextView>(R.id.cancelBtn)?.setOnClickListener {
                dialog.dismiss()
            }


            val adapter = NotificationAdapter()
            view.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                this.adapter = adapter
                // Adds a 10dp gap, converted to pixels, between list rows.
                addItemDecoration(SpacingDecoration(0, AutoSizeUtils.dp2px(context, 10f), false))
                adapter.setNewData(arr)
            }

            // Only child-view clicks pick an item. The tapped item is passed to cancelCall before
            // the sheet closes.
            adapter.setOnItemChildClickListener { _, _, position ->
                cancelCall?.call(adapter.data[position])
                dialog.dismiss()
            }

            return dialog
        }

        @JvmStatic
        fun alertBottomSign(activity: Context, call: CallbackZ): BottomSheetDialog {
            val view = LayoutInflater.from(activity).inflate(R.layout_2.dialog_bottom_sign, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<TextView>(R.id.cancelBtn)?.setOnClickListener { dialog.dismiss() }
            // Unlike the other sheets, the callback runs before the sheet is dismissed.
            view.findViewById<TextView>(R.id.signBtn)?.setOnClickListener {
                call.call()
                dialog.dismiss()
            }
            return dialog
        }

        @JvmStatic
        fun alertBottomCommNotice(activity: Context, content: String, call: Callback) {
            val view = LayoutInflater.from(activity).inflate(R.layout_2.dialog_bottom_comm, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<QMUIRoundButton>(R.id.okButton)?.setOnClickListener {
                dialog.dismiss()
                call.call()
            }
            view.findViewById<TextView>(R.id.content).text = content
        }

        /**
         * With isShowCancel false, only the OK button is left. Its text and the title default to
         * the given Chinese strings.
         */
        @JvmStatic
        fun alertBottomCommNotice1(
            activity: Context,
            content: String,
            isShowCancel: Boolean = true,
            cancelStr: String = "取消",
            okStr: String = "确定",
            titleStr: String = "温馨提示",
            call: Callback
        ): BottomSheetDialog {
            val view = LayoutInflater.from(activity).inflate(R.layout_2.dialog_bottom_comm1, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<QMUIRoundButton>(R.id.okButton)?.apply {
                setOnClickListener {
                    dialog.dismiss()
                    call.call()
                }
                text = okStr
            }
            // The divider beside the cancel button is shown or hidden together with it.
            view.findViewById<View>(R.id.middleView).visibility =
                if (isShowCancel) View.VISIBLE else View.GONE
            view.findViewById<QMUIRoundButton>(R.id.cancelBtn)?.apply {
                setOnClickListener { dialog.dismiss() }
                visibility = if (isShowCancel) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                text = cancelStr
            }
            view.findViewById<TextView>(R.id.content).text = content
            view.findViewById<TextView>(R.id.title)?.text = titleStr
            return dialog
        }

        /**
         * Builds a filter sheet of task-type chips and a time range. OK passes the chosen
         * task-type set to call.
         */
        fun alertBottomFilterTask(
            activity: MedicalTaskAnalyseActivity,
            taskList: List<MedicalAssetModel>?,
            proSelectTaskTypeSet: HashSet<String>,
            proSelectTaskTimeStr: String?,
            taskType: String?,
            call: CallbackZ
        ): TextView {
            val context = activity
            val view =
                LayoutInflater.from(context).inflate(R.layout_2.dialog_bottom_bottom_filter_task, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(context, view)
            val timeValue = view.findViewById<TextView>(R.id.timeValue)
            val taskTypeList = view.findViewById<FlexboxLayout>(R.id.taskTypeList)
            view.findViewById<TextView>(R.id.dialog_medical_delivery_title).text = activity.getString(
                R.string.dialog_medical_delivery_title,

                if (taskType == "1") {
                    "交付"
                } else if (taskType == "2") {
                    "领取"
                } else {
                    ""
                }

            )
            // The shown range "a 至 b" is passed to the picker as "a&&b". The picker is started
            // with request code 200, so the result comes back to the activity, which fills the
            // returned timeValue.
            view.findViewById<View>(R.id.timePicker).setOnClickListener {
                var dateFormat = ""
                timeValue.text?.let {
                    dateFormat = it.toString().replace(" 至 ", "&&")
                }
                RangeDatePickerActivity.start(activity, dateFormat, 200)
            }
            // Works on a copy, so the caller's set stays unchanged until OK hands this one back.
            // It is a var because reset swaps in a new set, and the chip listeners read the
            // variable, not the old set.
            var taskTypeSet = HashSet(proSelectTaskTypeSet)
            timeValue.text = proSelectTaskTimeStr ?: ""
            // Reset clears the time and selects every chip. The selection becomes every task type
            // in taskList, and an empty set when taskList is null.
            view.findViewById<View>(R.id.cancelBtn).setOnClickListener {
                timeValue.text = ""
                activity.setSelectTaskTimeStr("")
                taskTypeList.let {
                    val count: Int = it.getChildCount()
                    if (count > 0) {
                        for (i in 0 until count) {
                            val child: View = it.getChildAt(i)
                            child.setSelected(true)
                        }
                    }
                    taskTypeSet.clear()
                    taskTypeSet = taskList?.map { it.taskType }?.toHashSet() ?: HashSet()
                }
            }
            view.findViewById<View>(R.id.okButton).setOnClickListener {
                dialog.dismiss()
                call.call(taskTypeSet)
            }

            taskList?.forEach {
                val taskTypeItem = LayoutInflater.from(context)
                    .inflate(R.layout_2.layout_task_type_item_tag, taskTypeList, false)
                // The listener reads the tag of the clicked view, which is set further down before
                // the chip is added. The chip's selected state is then made to match whether its
                // type is in the set.
                taskTypeItem.setOnClickListener {
                    if (taskTypeSet.contains(it.tag)) {
                        taskTypeSet.remove(it.tag)
                    } else {
                        taskTypeSet.add(it.tag.toString())
                    }
                    it.isSelected = taskTypeSet.contains(it.tag)
                }
                taskTypeItem.isSelected = taskTypeSet.contains(it.taskType)
                taskTypeItem.findViewById<TextView>(R.id.tagName).text = it.taskTypeDesc
                taskTypeItem.tag = it.taskType
                taskTypeList.addView(taskTypeItem)
            }
            // The time label is returned so the activity can write the picked range into it while
            // the sheet stays open.
            return timeValue
        }
    }
}
