/*
 * Lists service packages with an optional selection mark. When showSelectCheckBox is true, each
 * row's backCheckBox is made transparent on bind, and only the row at lastSelectedPos fades it in.
 * setSelectedPos stores the new position and rebinds every row, so the old mark clears.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.ServicePackage

class ServerPackageListAdapter(resourceId: Int=R.layout.item_service_list,  val showSelectCheckBox: Boolean=false):BaseQuickAdapter<ServicePackage,BaseViewHolder>(resourceId){
     /**
      * Defaults to 0, so the first row is marked until setSelectedPos is called.
      */
     var lastSelectedPos=0
    override fun convert(helper: BaseViewHolder, item: ServicePackage?) {
       helper.setText(R.id.serviceName,item?.serviceName)
        if (showSelectCheckBox) {
            // Resetting alpha on every bind stops recycled rows from keeping another row's mark.
            helper.getView<FrameLayout>(R.id.backCheckBox).alpha = 0f
            helper.getView<FrameLayout>(R.id.backCheckBox).visibility = View.VISIBLE
        }else{
            helper.getView<FrameLayout>(R.id.backCheckBox).visibility = View.GONE
        }
        if (lastSelectedPos == helper.adapterPosition&&showSelectCheckBox){
            helper.getView<FrameLayout>(R.id.backCheckBox).animate().alpha(1f).setDuration(300)
        }

        helper.addOnClickListener(R.id.iconFroward)
    }

    fun setSelectedPos(pos:Int){
        this.lastSelectedPos=pos
        notifyDataSetChanged()
    }

}
