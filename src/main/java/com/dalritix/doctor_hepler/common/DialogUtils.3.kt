package com.dalritix.doctor_hepler.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.flexbox.FlexboxLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ContentType
import com.dalritix.doctor_hepler.model.FusionPlanInfo
import com.dalritix.doctor_hepler.model.RefuseConsultModel
import com.dalritix.doctor_hepler.ui.activity.PdfActivity
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.dalritix.doctor_hepler.ui.adapter.ImagePageAdapter
import com.dalritix.doctor_hepler.ui.widget.RichTextView

/**
 * Builds one-off bottom-sheet dialogs. Each call inflates a fresh layout and shows it through
 * DialogUtils.showBottomSheetNOScroll.
 */
class DialogUtilsKt {
    companion object {
        // MARK: - Bottom sheet dialogs
        @JvmStatic
        fun alertBottomWorkstationHelp(activity: Context, isShowCancel: Boolean, cancelStr: String, okStr: String, titleStr: String, call: Callback) {
            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_workstation_help, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)

            val okButton = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            okButton?.setOnClickListener {
                dialog.dismiss()
                call.call()
            }
            okButton?.text = okStr

            val middleView = bottomView.findViewById<View>(R.id.middleView)
            middleView.visibility = if (isShowCancel) View.VISIBLE else View.GONE

            val cancelButton = bottomView.findViewById<QMUIRoundButton>(R.id.cancelButton)
            cancelButton?.setOnClickListener {
                dialog.dismiss()
            }
            cancelButton?.visibility = if (isShowCancel) View.VISIBLE else View.GONE
            cancelButton?.text = cancelStr

            val title = bottomView.findViewById<TextView>(R.id.title)
            title?.text = titleStr
        }

        @JvmStatic
        fun alertBottomShowHomeGuidePage(activity: Context, urls: List<String>): Dialog {
            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_show_home_guide, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)

            val okButton = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            okButton?.setOnClickListener { dialog.dismiss() }

            val radioGroup = bottomView.findViewById<RadioGroup>(R.id.radioGroup)
            val viewPager = bottomView.findViewById<ViewPager>(R.id.viewPager)
            viewPager.adapter = ImagePageAdapter(urls, activity)
            // Keeps the page indicator in step with the current page
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    (radioGroup.getChildAt(position) as? RadioButton)?.isChecked = true
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // Clears the indicator buttons that come from the layout so there is exactly one
            // button per URL.
            radioGroup.removeAllViews()
            // A single page needs no indicator. For example, 3 URLs give 3 buttons with the first
            // checked, matching page 0.
            if (urls.size > 1) {
                urls.forEach { _ ->
                    LayoutInflater.from(activity).inflate(R.layout.layout_workstation_radio_button, radioGroup, true)
                }
                val first = radioGroup.getChildAt(0) as RadioButton
                first.isChecked = true
            } else {
                radioGroup.visibility = View.GONE
            }
            return dialog
        }

        @JvmStatic
        fun alertBottomNewsFilter(activity: Context, set: HashSet<String?>, call: CallbackZ) {
            val list = arrayListOf(ContentType.LIVE, ContentType.INFORMATION, ContentType.VIDEO, ContentType.ACTIVITY)

            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_news_filter, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)

            val flex = bottomView.findViewById<FlexboxLayout>(R.id.newsTagFlex)
            list.forEach {
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_item_news_tag, flex, false)
                val tagName = view.findViewById<TextView>(R.id.tagName)
                tagName.text = it.description
                view.isSelected = set.contains(it.value)
                // The ContentType is kept on the tag so the click handler can find which value to
                // add or remove.
                tagName.tag = it
                tagName.setOnClickListener { v ->
                    val type = v.tag as? ContentType
                    // Selection state is kept on the item view, not on tagName, so the item's
                    // layout can style it.
                    view.isSelected = !view.isSelected
                    if (view.isSelected) {
                        set.add(type?.value)
                    } else {
                        set.remove(type?.value)
                    }
                }
                flex.addView(view)
            }

            val okButton = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            okButton?.setOnClickListener {
                dialog.dismiss()
                call.call()
            }
            val cancelButton = bottomView.findViewById<QMUIRoundButton>(R.id.cancelButton)
            cancelButton?.setOnClickListener { dialog.dismiss() }
        }

        @JvmStatic
        fun alertBottomConsultationDialog(mActivity: Activity, list: List<RefuseConsultModel>, title: String, listener: View.OnClickListener?) {
            val bottomView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_consultation_negative_bottom, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(mActivity, bottomView)
            val imageView = dialog.findViewById<View>(R.id.cancelButton)
            imageView?.setOnClickListener { dialog.dismiss() }

            val tv = dialog.findViewById<TextView>(R.id.title)
            tv?.text = title

            val radioGroup = dialog.findViewById<RadioGroup>(R.id.radioGroup)
            for (i in list.indices) {
                val item = list[i]
                val tv2 = LayoutInflater.from(mActivity).inflate(R.layout.layout_item_refuse_consultation_button, radioGroup, false) as RadioButton
                tv2.text = item.name
                radioGroup?.addView(tv2)
                if (i == 0) {
                    tv2.isChecked = true
                }
            }

            val okButton = dialog.findViewById<View>(R.id.okButton)
            okButton?.setOnClickListener {
                dialog.dismiss()
                if (listener != null) {
                    // The chosen reason's text goes to the listener through bottomView.tag. The
                    // view passed to onClick is the sheet's root view, not the OK button.
                    val checkedRadioButton = radioGroup?.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
                    bottomView.tag = checkedRadioButton?.text.toString()
                    listener.onClick(bottomView)
                }
            }
        }

        @JvmStatic
        fun alertBottomMedical(activity: Activity) {
            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_medical, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)
            // Config.SERVICE_PHONE is formatted into the HTML text. Tapping anywhere on that text
            // starts a call to the service line.
            val string = activity.getString(R.string.str_g15, Config.SERVICE_PHONE)
            val customTextView = bottomView.findViewById<RichTextView>(R.id.content)
            customTextView?.setHtmlText(string)
            customTextView?.setOnClickListener {
                IntentHelper.callService(activity)
            }

            val okButton = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            okButton?.setOnClickListener {
                dialog.dismiss()
            }
        }

        @JvmStatic
        fun alertBottomOpenFile(activity: Activity, title: String, filePath: String) {
            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_open_file, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)
            bottomView.findViewById<TextView>(R.id.filePathTv)?.text = "文件保存到：$filePath"
            bottomView.findViewById<TextView>(R.id.filePathTv)?.setOnClickListener {
            }
            val shareButton = bottomView.findViewById<QMUIRoundButton>(R.id.shareButton)
            shareButton?.setOnClickListener {
                IntentHelper.shareFile(activity, filePath)
            }
            val okButton = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            okButton?.setOnClickListener {
                dialog.dismiss()

                PdfActivity.start(activity, title, filePath)
            }
        }

        @JvmStatic
        fun alertBottomPharmacyOrder(activity: Activity, call: Callback) {
            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_pharmacy_order, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)
            val okButton = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            okButton?.setOnClickListener {
                dialog.dismiss()
                call.call()
            }
            val cancelButton = bottomView.findViewById<QMUIRoundButton>(R.id.cancelButton)
            cancelButton?.setOnClickListener { dialog.dismiss() }
        }

        @JvmStatic
        fun alertBottomFusionPlanInfo(activity: Activity, infos: List<FusionPlanInfo>) {
            // Only the first entry of each taskType is used. Any extra entries of the same type
            // are ignored.
            val notReceived = infos.firstOrNull { it.taskType == "notReceived" }  //未领取
            val received = infos.firstOrNull { it.taskType == "received" }  //已领取

            val bottomView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_fusion_plan_info, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, bottomView)
            //未领取
            val unReceivedBtn = bottomView.findViewById<TextView>(R.id.cancelButton)
            unReceivedBtn?.setOnClickListener {
                dialog.dismiss()
                // Each button opens the task page for its own group, built from
                // Api.HOST_MEDICAL_PROJECT plus that entry's jumpAddress.
                val url = ApiService.formatExecutorUrl(Api.HOST_MEDICAL_PROJECT + notReceived?.jumpAddress)
                TaskWebActivity.startPage(activity, url, null)
            }
            //已领取
            val receivedBtn = bottomView.findViewById<QMUIRoundButton>(R.id.okButton)
            receivedBtn?.setOnClickListener {
                dialog.dismiss()
                val url = ApiService.formatExecutorUrl(Api.HOST_MEDICAL_PROJECT + received?.jumpAddress)
                TaskWebActivity.startPage(activity, url, null)
            }

            val unGetTaskCount = bottomView.findViewById<TextView>(R.id.unGetTaskCount)
            // If the type is missing from infos, the count shows as 0.
            unGetTaskCount?.text = "${notReceived?.taskNum ?: "0"}个待领取"
            val getTaskCount = bottomView.findViewById<TextView>(R.id.getTaskCount)
            getTaskCount?.text = "${received?.taskNum ?: "0"}个已领取"
        }
    }
}
