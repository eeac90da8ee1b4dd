/*
 * Shows a prescription bubble with the prescription number and drug names limited to two lines;
 * tapping the info text opens PrescriptionPreActivity. inflateContentView wires the views and the
 * click listener once. bindContentView then reads the TCMAttachment on every bind and stores its
 * model in mItem. Because the listener reads mItem at click time, it opens the currently bound
 * prescription.
 */
package com.dalritix.doctor_hepler.nim.extention.message

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.TCMMessageModel
import com.dalritix.doctor_hepler.ui.activity.PrescriptionPreActivity
import com.dalritix.doctor_hepler.ui.adapter.TCMNameListAdapter
import com.dalritix.doctor_hepler.ui.widget.LinesFlexBoxLayoutManager

class TCMViewHolder(adapter: BaseMultiItemFetchLoadAdapter<*, *>?) :
        MsgViewHolderBase(adapter) {

    private var tCMNameListAdapter = TCMNameListAdapter()

    private var attachment: TCMAttachment? = null

    private var tcmNumber: TextView? = null
    private var tcmList: RecyclerView? = null
    private var mItem: TCMMessageModel? = null

    override fun inflateContentView() {
        initView()
    }

    private fun initView() {
        tcmNumber = findViewById(R.id.tcmNumber)
        tcmList = findViewById(R.id.tcmList)

        findViewById<View>(R.id.infoText).setOnClickListener { PrescriptionPreActivity.start(context, mItem?.prescriptionNo) }
    }


    override fun bindContentView() {
        // A message without an attachment returns early, so a recycled holder keeps the content it
        // last showed.
        if (message.attachment == null) {
            return
        }
        attachment = message.attachment as TCMAttachment
        mItem = attachment?.tCMMessageModel
        tcmNumber?.let { it.text = mItem?.prescriptionNo }
        // The entries are a header label followed by each drug name, with "、" appended to every
        // name except the last. For example, [A, B, C] becomes ["药方信息：", "A、", "B、", "C"].
        val tcmMessage: MutableList<String> = ArrayList()
        //设置处方信息
        tcmMessage.add("药方信息：")

        val nameList = mItem?.drugNameList
        nameList?.forEachIndexed { index, str ->
            if (index != nameList.size - 1){
                tcmMessage.add(str+"、")
            }else{
                tcmMessage.add(str)
            }
        }
        // A new layout manager is created on every bind; maxLines 2 caps the wrapped names at two
        // rows.
        tcmList?.let {
            val layoutManager = LinesFlexBoxLayoutManager(this.context)
            layoutManager.maxLines = 2 // 设置 最大的显示行数
            it.layoutManager = layoutManager
        }
        tcmList?.adapter = tCMNameListAdapter
        tCMNameListAdapter.setNewData(tcmMessage)
    }

    override fun getContentResId(): Int {
        return R.layout.message_item_tcm
    }

    override fun leftBackground(): Int {
        return R.drawable.message_item_prescription_left_bg
    }

    override fun rightBackground(): Int {
        return R.drawable.message_item_prescription_right_bg
    }
}
