/*
 * Binds each group of SignHistoryItem records as one row that has a date title and a nested
 * vertical list. The rows of that nested list are drawn by SignInAdapter.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.SignHistoryItem

class SignOutAdapter(val resourceId: Int,val innercontext:Context) :
    BaseQuickAdapter<ArrayList<SignHistoryItem>, BaseViewHolder>(
        resourceId
    ) {


    /**
     * Each bind builds a new SignInAdapter and layout manager and adds the whole group to it. The
     * group must be non-empty, since the title comes from its first item's createTime.
     */
    override fun convert(helper: BaseViewHolder, item: ArrayList<SignHistoryItem>) {
        val signInAdapter=SignInAdapter(R.layout.item_sign_history_in)
        helper.setText(R.id.dateTittle, item.get(0).createTime)
        helper.getView<RecyclerView>(R.id.medicineDetail)?.let {
           val manager=LinearLayoutManager(innercontext).apply {
                orientation=LinearLayoutManager.VERTICAL
            }
            it.layoutManager=manager
            it.adapter=signInAdapter

        }
        signInAdapter.addData(item)
    }
}
