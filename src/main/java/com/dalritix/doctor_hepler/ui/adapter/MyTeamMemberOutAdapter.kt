/*
 * Binds each RoleInfo row to its team name and passes taps on the row's detail icon to a lambda
 * set by the caller, along with the whole row view, this adapter and the row's position.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.RoleInfo

class MyTeamMemberOutAdapter constructor(resourceId: Int, val showCountAndDetail: Boolean = true) : BaseQuickAdapter<RoleInfo, BaseViewHolder>(resourceId) {


    var onItemChildClickListener: ((view: View, adapter: MyTeamMemberOutAdapter, position: Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: RoleInfo?) {
        helper.setText(R.id.teamName, item!!.roleName)
        helper.getView<ImageView>(R.id.showDetail).setOnClickListener {
            // adapterPosition is read when the tap happens, so it gives the row's current place
            // rather than its place at bind time.
            onItemChildClickListener?.invoke(helper.itemView, this, helper.adapterPosition)
        }
    }

    fun setOnItemChildClickListener1(onItemChildClickListener: (view: View, adapter: MyTeamMemberOutAdapter, position: Int) -> Unit) {
        this.onItemChildClickListener = onItemChildClickListener
    }
}
