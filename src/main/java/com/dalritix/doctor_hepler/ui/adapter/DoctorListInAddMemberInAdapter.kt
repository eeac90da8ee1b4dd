/*
 * Binds medical user records into a single-choice member list. Each row shows avatar, name, job
 * title, hospital level, hospital, department and a doctor or nurse label. The selection mark
 * follows lastSelectedPos, not any flag on the model. Selecting a row means calling setSelected,
 * which stores the position and redraws every row. Taps on the icon and on the sign-count block go
 * to the adapter's child click listener.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.UserMedical

class DoctorListInAddMemberInAdapter(resourceId: Int) :
    BaseQuickAdapter<UserMedical, BaseViewHolder>(resourceId) {

    /**
     * Adapter position of the one selected row. It starts at 0, so the first row shows as selected
     * until setSelected is called.
     */
    var lastSelectedPos = 0

    override fun convert(helper: BaseViewHolder, item: UserMedical?) {

        val sex = item?.userMedicalInfo?.sex
        // Sex "0" gets the women placeholder, and anything else, null included, gets the man one.
        // A non-null headIcon then loads over it.
        if ("0" == sex) {
            helper.getView<ImageView>(R.id.icon).setImageResource(R.mipmap.icon_women)
        } else {
            helper.getView<ImageView>(R.id.icon).setImageResource(R.mipmap.icon_man)
        }

        item?.headIcon?.let {
            ImageLoader.into(helper.getView(R.id.icon), it)
        }
        helper.setText(R.id.name, item?.realName)
        val jobTitle = item?.userMedicalInfo?.jobTitle
        val jobTitle1 = when {
            jobTitle == null -> {
                DApplication.getContext().getString(R.string.jobtittle_unknow)
            }
            else -> {
                jobTitle
            }
        }
        helper.setText(R.id.jobTitle, jobTitle1)

        val hospType = item?.userMedicalOrg?.yznHosp?.hospType
        helper.setText(R.id.hospLevel, getHostLevelByType(hospType.toString()))

        val hospName = item?.userMedicalOrg?.yznHosp?.hospName
        helper.setText(R.id.hospName, hospName)

        val deptName = item?.userMedicalOrg?.yznHospDept?.deptName
        helper.setText(R.id.deptName, deptName)

        // Role "2" is labelled nurse. Any other value, null included, is labelled doctor.
        val roleName = DApplication.getContext()
            .getString(if ("2" == item?.role) R.string.nurse else R.string.doctor)
        helper.setText(R.id.roleTv, roleName)

        helper.getView<LinearLayout>(R.id.signCountSym).visibility = View.GONE

        val memberSelectSym = helper.getView<ImageView>(R.id.memberSelectSym)

        // Both branches set an image because recycled holders would otherwise keep another row's
        // mark. Only the row whose position equals lastSelectedPos gets the selected image.
        if (helper.adapterPosition == lastSelectedPos) {
            memberSelectSym.setImageResource(R.mipmap.my_team_selected)
        } else {
            memberSelectSym.setImageResource(R.mipmap.my_team_unselected)
        }

        // Registers the sign-count block and the icon as child click targets. The block is set
        // GONE above, so it takes no taps while hidden.
        helper.addOnClickListener(R.id.signCountSym, R.id.icon)
    }


    /**
     * Stores the new position and redraws the whole list, which also clears the mark from the
     * previously selected row.
     */
    fun setSelected(lastSelectedPos: Int) {
        this.lastSelectedPos = lastSelectedPos;
        notifyDataSetChanged();
    }

}
