package com.dalritix.doctor_hepler.common

import android.content.Context
import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.ContraindicationModel
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.DoctorAdviceModel
import com.dalritix.doctor_hepler.model.ShareModel

class DialogUtilsKt {
    companion object {

        private fun shareFriendClick(callback: Callback, dialog: BottomSheetDialog?, anchorView: View, model: ShareModel?, v: View) {
            // The callback and dismiss run at once, before the image is fetched.
            callback.call()
            dialog?.dismiss()
            // A missing thumbnail URL is passed as an empty string. The callback reads it[0] as
            // the Bitmap used for every share type.
            IntentHelper.getImage(anchorView.context, model?.thumbImageUrl ?: "") {
                val bitmap = it[0] as Bitmap
                // Type "1" shares a web page, "2" an image and "3" text. Any other value, or a
                // null model, shares nothing after the image loads.
                when (model?.shareType) {
                    "1" -> {
                        // The leading true marks the friend share. shareTimelineClick passes false
                        // to the same calls.
                        IntentHelper.shareWebH5Wx(true, model.detailsUrl, model.title, model.content, bitmap)
                    }
                    "2" -> {
                        IntentHelper.sharePicToWxPath(true, anchorView.context, bitmap)
                    }
                    "3" -> {
                        IntentHelper.shareTextToWx(true, model.content)
                    }
                }
            }
        }

        private fun shareTimelineClick(callback: Callback, dialog: BottomSheetDialog?, anchorView: View, model: ShareModel?, v: View) {
            callback.call()
            dialog?.dismiss()
            IntentHelper.getImage(anchorView.context, model?.thumbImageUrl ?: "") {
                val bitmap = it[0] as Bitmap
                when (model?.shareType) {
                    "1" -> {
                        IntentHelper.shareWebH5Wx(false, model.detailsUrl, model.title, model.content, bitmap)
                    }
                    "2" -> {
                        IntentHelper.sharePicToWxPath(false, anchorView.context, bitmap)
                    }
                    "3" -> {
                        IntentHelper.shareTextToWx(false, model.content)
                    }
                }
            }
        }

        private fun saveShareImageClick(callback: Callback, dialog: BottomSheetDialog?, anchorView: View, model: ShareModel?, v: View) {
            callback.call()
            dialog?.dismiss()
            IntentHelper.getImage(anchorView.context, model?.thumbImageUrl ?: "") {
                val bitmap = it[0] as Bitmap
                // The name has one-second resolution, so two saves in the same second get the same
                // file name.
                val imageName = "leaderDoctor${System.currentTimeMillis() / 1000}.png"
                IntentHelper.savePic(anchorView.context, bitmap, imageName, true)
            }
        }

        private fun copyLinkClick(callback: Callback, dialog: BottomSheetDialog?, activity: Context, model: ShareModel?, v: View) {
            callback.call()
            dialog?.dismiss()
            // Copies only detailsUrl. The toast shows whether or not a URL was present.
            IntentHelper.putTextIntoClip(activity, model?.detailsUrl)
            Utils.toast("复制成功")
        }

        private fun dismissClick(dialog: BottomSheetDialog?, v: View) {
            dialog?.dismiss()
        }

        @JvmStatic
        fun selectBottomDialog(activity: Context, title: String, callbackZ: CallbackZ) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_frequency, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
            view.findViewById<TextView>(R.id.title).text = title

            cancelTv.setOnClickListener {
                dialog.dismiss()
            }
            view.findViewById<TextView>(R.id.item1).setOnClickListener {
                // Dismisses first, then reports which item was tapped as "1" to "4". Cancel
                // reports nothing.
                dialog.dismiss()
                callbackZ.call("1")
            }
            view.findViewById<TextView>(R.id.item2).setOnClickListener {
                dialog.dismiss()
                callbackZ.call("2")
            }
            view.findViewById<TextView>(R.id.item3).setOnClickListener {
                dialog.dismiss()
                callbackZ.call("3")
            }
            view.findViewById<TextView>(R.id.item4).setOnClickListener {
                dialog.dismiss()
                callbackZ.call("4")
            }
        }

        @JvmStatic
        fun dialogDoctorAdvice(activity: Context, model: DoctorAdviceModel, callbackZ: CallbackZ) {
            val treatmentSet = HashSet<String>()
            val tabooSet = HashSet<String>()
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_doctor_advice, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val numText = view.findViewById<TextView>(R.id.numText)
            val adviceEd = view.findViewById<EditText>(R.id.doctorAdviceEd)
            adviceEd.addTextChangedListener(DialogAdviceTextWatcher(numText))
            val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
            cancelTv.setOnClickListener {
                dialog.dismiss()
            }
            view.findViewById<TextView>(R.id.sureTv).setOnClickListener {
                dialog.dismiss()
                // Stored trimmed, so leading or trailing blanks are dropped before callbackZ sees
                // the model.
                model.doctorAdviceStr = adviceEd.text.toString().trim()
                model.timeList?.forEach {
                    // Every item is rewritten to "1" or "0" from the sets, so tags unselected in
                    // the dialog become "0" and items without an id end as "0".
                    it.setSelected(if (treatmentSet.contains(it.id)) "1" else "0")
                }
                model.tabooList?.forEach {
                    it.setSelected(if (tabooSet.contains(it.id)) "1" else "0")
                }
                callbackZ.call(model)
            }
            val contraindicationFlex = view.findViewById<FlexboxLayout>(R.id.contraindicationFlex)
            val takeTimeFlex = view.findViewById<FlexboxLayout>(R.id.takeTimeFlex)
            model.timeList?.forEach {
                if (it.isSelected() == "1") {
                    val id = it.id ?: return@forEach
                    treatmentSet.add(id)
                }
            }
            model.tabooList?.forEach {
                if (it.isSelected() == "1") {
                    val id = it.id ?: return@forEach
                    tabooSet.add(id)
                }
            }
            // Up to 3 contraindication tags can be picked, but only 1 take-time tag.
            createFlexList(activity, contraindicationFlex, model.tabooList, 3, tabooSet)
            createFlexList(activity, takeTimeFlex, model.timeList, 1, treatmentSet)
            // Set after the watcher was added, so numText already counts the preloaded advice.
            adviceEd.setText(model.doctorAdviceStr)
        }

        // Builds one selectable tag per item; at most maxSelect ids can be held in hashSet at once.
        private fun createFlexList(activity: Context, flexView: FlexboxLayout, list: MutableList<ContraindicationModel>?, maxSelect: Int, hashSet: HashSet<String>) {

            list?.forEachIndexed { index, model ->
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_team_setting_item_tag, flexView, false)
                view.setOnClickListener {
                    // At the limit, a tap can only unselect. It uses the tag's own selected state,
                    // so a selected tag frees its id and an unselected one only gets the toast.
                    if (hashSet.size >= maxSelect) {
                        if (!view.isSelected) {
                            Utils.showToast("最多选择${maxSelect}个")
                        } else {
                            model.id?.let { id ->
                                hashSet.remove(id)
                            }
                            view.isSelected = false
                        }
                    } else {
                        // Below the limit, a tap toggles the id in the set and the tag state
                        // together, so the set size stays the count of selected tags.
                        if (hashSet.contains(model.id)) {
                            model.id?.let {
                                hashSet.remove(it)
                            }
                        } else {
                            model.id?.let {
                                hashSet.add(it)
                            }
                        }
                        view.isSelected = !view.isSelected
                    }
                }
                // Starts from the model flag, the same "1" check used to fill the set before this
                // call, so the tags and the set begin in agreement.
                view.isSelected = model.isSelected() == "1"
                view.findViewById<TextView>(R.id.tagName).text = model.name
                view.tag = index
                flexView.addView(view)
            }
        }

        @JvmStatic
        fun baseBottomDialog(activity: Context, model: DialogShowModel) {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_base, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            // A null title keeps the text from the layout.
            model.title?.let {
                view.findViewById<TextView>(R.id.title).text = it
            }
            view.findViewById<TextView>(R.id.content).text = model.content
            // The safe call skips this button if the layout has no such view.
            view.findViewById<TextView>(R.id.cancelTv)?.apply {
                setOnClickListener {
                    dialog.dismiss()
                    model.cancelFunction?.call()
                }
                text = model.cancel
            }
            view.findViewById<TextView>(R.id.confirmTv)?.apply {
                setOnClickListener {
                    dialog.dismiss()
                    model.confirmFunction?.call()
                }
                text = model.confirm
            }
        }

        @JvmStatic
        fun dialogBottom(activity: Context, title: String, content: String, leftButtonText: String, rightButtonText: String, leftClick: Callback, rightClick: Callback): BottomSheetDialog {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            view.findViewById<TextView>(R.id.title).text = title
            view.findViewById<TextView>(R.id.content).text = content
            val leftButton = view.findViewById<QMUIRoundButton>(R.id.leftButton)
            leftButton.text = leftButtonText
            leftButton.setOnClickListener {
                dialog.dismiss()
                leftClick.call()
            }
            val rightButton = view.findViewById<QMUIRoundButton>(R.id.rightButton)
            rightButton.text = rightButtonText
            rightButton.setOnClickListener {
                dialog.dismiss()
                rightClick.call()
            }
            // Returned so the caller can dismiss or track the dialog.
            return dialog
        }

        @JvmStatic
        fun dialogBottomYltSignFailed(activity: Context, describe: String, retryClick: Callback): BottomSheetDialog {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_ylt_sign_failed, null)
            val dialog = DialogUtils.showBottomSheetNOScroll(activity, view)
            val preText = "上次签约请求执行失败，失败原因为："

            val spannableString = SpannableStringBuilder(preText).append(describe)
                .append("，您可核对后重新发起签约。")

            // Underline only the failure reason between the fixed prefix and suffix.
            val underlineSpan = UnderlineSpan()
            // The span covers only the reason. If preText is 17 characters and describe is "超时",
            // it covers [17, 19). An empty describe gives a zero-length span and nothing is
            // underlined.
            spannableString.setSpan(underlineSpan, preText.length, preText.length + describe.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.findViewById<TextView>(R.id.content).text = spannableString

            val leftButton = view.findViewById<QMUIRoundButton>(R.id.leftButton)
            leftButton.setOnClickListener { dialog.dismiss() }

            val rightButton = view.findViewById<QMUIRoundButton>(R.id.rightButton)
            // Dismisses before retrying, so a retry that opens this dialog again does not stack it
            // over the old one.
            rightButton.setOnClickListener { dialog.dismiss(); retryClick.call() }

            return dialog
        }
    }
}
