package com.dalritix.doctor_hepler.common

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.AppNoticeInfo
import com.dalritix.doctor_hepler.model.ConsultInfo
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.WheelData
import com.dalritix.doctor_hepler.ui.widget.RichTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Bottom sheet dialogs that pick dates, confirm actions and show notices,
// with their button click handlers.
class DialogUtilsKt {
    companion object {

        /**
         * The picker opens at the text already shown, so that text must be empty or in "yyyy-MM-dd
         * HH:mm" form.
         */
        private fun onServerTimeClick(activity: Activity, serverTime: TextView) {
            alertBottomDataPick(activity, serverTime.text.toString()) { s: String ->
                serverTime.text = s
            }
        }

        private fun onSmsTimeClick(activity: Activity, smsTime: TextView) {
            alertBottomDataPick(activity, smsTime.text.toString()) { s: String ->
                smsTime.text = s
            }
        }

        private fun onCancelClick(d: BottomSheetDialog) {
            d.dismiss()
        }

        // v1 holds the sms notice time, v2 the mini app notice time
        private fun onSendClick(v1: TextView, v2: TextView, info: ConsultInfo?, d: BottomSheetDialog, call: (ns: List<AppNoticeInfo>) -> Unit) {
            val t1 = v1.text.toString()
            val t2 = v2.text.toString()
            // An empty time skips the check and is sent as an empty notice time.
            if (!TextUtils.isEmpty(t1) && TimeUtils.beforeToday24(t1)) {
                Utils.toast("请设置今天以后的时间")
                return
            }
            if (!TextUtils.isEmpty(t2) && TimeUtils.beforeToday24(t2)) {
                Utils.toast("请设置今天以后的时间")
                return
            }
            // Seconds are appended, so "… 09:30" becomes "… 09:30:00". An empty value stays empty.
            val t22 = if (!TextUtils.isEmpty(t2)) {
                "$t2:00"
            } else t2
            val t11 = if (!TextUtils.isEmpty(t1)) {
                "$t1:00"
            } else t1

            // If info is null, both notices carry null patient and medical ids.
            val n1 = AppNoticeInfo(info?.patientId, info?.userMedicalId, "sms", null, t11)
            val n2 = AppNoticeInfo(info?.patientId, info?.userMedicalId, "mini_app", null, t22)

            // The dialog is dismissed only after both checks pass, so an invalid time keeps it
            // open.
            d.dismiss()
            call.invoke(arrayListOf(n1, n2))
        }

        @JvmStatic
        fun alertBottomDataPick(activity: Activity, proTime: String?, callBack: (String) -> Unit) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_data_pick, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)

            val wheel1 = v.findViewById<WheelPicker>(R.id.wheelPicker1)
            val wheel2 = v.findViewById<WheelPicker>(R.id.wheelPicker2)
            val wheel3 = v.findViewById<WheelPicker>(R.id.wheelPicker3)

            // With no previous value, the picker opens at TimeUtils.formatTodayNext in the same
            // pattern, so the parse below can read it.
            val pro = if (TextUtils.isEmpty(proTime)) TimeUtils.formatTodayNext("yyyy-MM-dd HH:mm") else proTime
            val calendar = Calendar.getInstance()
            // The text must match "yyyy-MM-dd HH:mm". The ?: Date() covers only a null result.
            calendar.time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(pro) ?: Date()

            wheel1.data = Entity.getYearList(calendar.get(Calendar.YEAR))
            wheel2.data = Entity.getMonthList()
            wheel3.data = Entity.getDayList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))

            val data1 = WheelData("${calendar.get(Calendar.YEAR)}年", calendar.get(Calendar.YEAR))
            // Calendar.MONTH is zero-based, but the wheel entries use one-based codes. For
            // example, MONTH 2 becomes label "3月" with code 3.
            val data2 = WheelData("${calendar.get(Calendar.MONTH) + 1}月", calendar.get(Calendar.MONTH) + 1)
            val data3 = WheelData("${calendar.get(Calendar.DAY_OF_MONTH)}日", calendar.get(Calendar.DAY_OF_MONTH))

            // This relies on WheelData equality with the generated entries, so both the label and
            // the code must match. If nothing matches, indexOf returns -1.
            wheel1.setSelectedItemPosition(wheel1.data.indexOf(data1), false)
            wheel2.setSelectedItemPosition(wheel2.data.indexOf(data2), false)
            wheel3.setSelectedItemPosition(wheel3.data.indexOf(data3), false)

            wheel2.setOnItemSelectedListener { _, _, position ->
                val data = wheel1.data[wheel1.selectedItemPosition] as WheelData
                wheel3.data = Entity.getDayList(data.code, position)
            }


            v.findViewById<View>(R.id.cancelButton)?.setOnClickListener {
                d.dismiss()
            }
            // Clearing hands back an empty string. onSendClick treats that as "no time set".
            v.findViewById<View>(R.id.clearView)?.setOnClickListener {
                d.dismiss()
                callBack.invoke("")
            }
            v.findViewById<View>(R.id.okButton)?.setOnClickListener {

                val data11 = wheel1.data[wheel1.currentItemPosition] as WheelData
                val data22 = wheel2.data[wheel2.currentItemPosition] as WheelData
                val data33 = wheel3.data[wheel3.currentItemPosition] as WheelData



                val t1 = String.format(Locale.getDefault(), "%04d-%02d-%02d ",
                        data11.code,
                        data22.code,
                        data33.code,
                )
                val t2 = t1 + TimeUtils.formatToday("HH:mm")

                val s = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(t2) ?: Date()
                // This is the same beforeToday24 rejection used in onSendClick. The dialog stays
                // open so the user can pick again.
                if (TimeUtils.beforeToday24(s)) {
                    Utils.toast("请设置今天以后的时间")
                    return@setOnClickListener
                }
                d.dismiss()
                callBack.invoke(t2)

            }

        }


        @JvmStatic
        fun alertDrugAuthNumberDialog(activity: Activity) {

            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_drug_number, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)

            v.findViewById<View>(R.id.cancelButton)?.setOnClickListener {
                d.dismiss()
            }

        }


        @JvmStatic
        fun alertBottomAuthPhoneConsultation(activity: Activity) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_phone_consult, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)

            v.findViewById<View>(R.id.iconView)?.setOnClickListener {
                //选择图片
                IntentHelper.fromImage(activity, 1, 100)
            }
            v.findViewById<View>(R.id.closeView)?.setOnClickListener {
                d.dismiss()
            }

            v.findViewById<View>(R.id.okButton)?.setOnClickListener {
                d.dismiss()
            }


        }

        @JvmStatic
        fun alertBottomCheckSignAuth(activity: Context, call: CallbackZ) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_check_sign, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)

            // Both buttons dismiss the dialog before reporting the choice. okButton reports true
            // and cancelButton reports false.
            v.findViewById<QMUIRoundButton>(R.id.okButton)?.setOnClickListener {
                d.dismiss()
                call.call(true)
            }

            v.findViewById<QMUIRoundButton>(R.id.cancelButton)?.setOnClickListener {
                d.dismiss()
                call.call(false)
            }
        }

        @JvmStatic
        fun alertBottomAlertTaskEnd(activity: Context) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_task_end, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)

            v.findViewById<QMUIRoundButton>(R.id.okButton)?.setOnClickListener {
                d.dismiss()
            }
        }

        @JvmStatic
        fun alertBottomAlertYltAgreement(activity: Context) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_ylt_agreement, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)
            // This agreement dialog can only be closed through okButton.
            d.setCanceledOnTouchOutside(false)
            d.setCancelable(false)

            v.findViewById<RichTextView>(R.id.content)?.setHtmlText("")

            v.findViewById<QMUIRoundButton>(R.id.okButton)?.setOnClickListener {
                d.dismiss()
            }
        }

        @JvmStatic
        fun alertBottomReLogin(activity: Activity, call: () -> Unit) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_comm, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)
            // Re-login cannot be skipped. Only okButton closes the dialog and runs call.
            d.setCanceledOnTouchOutside(false)
            d.setCancelable(false)


            v.findViewById<QMUIRoundButton>(R.id.okButton)?.apply {
                text = "重新登录"
                setOnClickListener {
                    d.dismiss()
                    call.invoke()
                }

            }

            v.findViewById<TextView>(R.id.content).text = "您的账户因超过60天未登录，为了您的账户安全需要重新验证身份, 请重新登录!"

        }


        @JvmStatic
        fun alertBottomNeedAuth(activity: Context, isForce: Boolean, call: CallbackZ) {
            val v = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_need_auth, null)
            val d = DialogUtils.showBottomSheetNOScroll(activity, v)
            // When isForce is true, the dialog cannot be dismissed by back or an outside tap. The
            // cancel button and middleView are hidden, leaving only the OK path.
            d.setCanceledOnTouchOutside(!isForce)
            d.setCancelable(!isForce)


            v.findViewById<RichTextView>(R.id.text)?.let {
                it.setHtmlText(activity.getString(R.string.need_auth_text_title, Utils.maskName(User.getSelf().realName)))
            }

            v.findViewById<QMUIRoundButton>(R.id.okButton)?.apply {
                setOnClickListener {
                    d.dismiss()
                    call.call(true)
                }
            }
            v.findViewById<QMUIRoundButton>(R.id.cancelButton)?.apply {
                visibility = if (isForce) View.GONE else View.VISIBLE
                v.findViewById<View>(R.id.middleView).visibility = if (isForce) View.GONE else View.VISIBLE
                setOnClickListener {
                    d.dismiss()
                    call.call(false)
                }
            }
        }
    }
}
