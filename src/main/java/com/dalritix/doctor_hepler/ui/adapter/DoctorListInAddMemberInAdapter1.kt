/*
 * Binds medical user records into a multi-choice member list. Selection lives on each model's
 * isSelected flag rather than on a stored position, so several rows can be marked at once and
 * marks stay with their items. Each row shows avatar, name, hospital, level, department, job title
 * and a doctor or nurse label. Taps on the icon go to the adapter's child click listener.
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

class DoctorListInAddMemberInAdapter1(resourceId: Int) :
        BaseQuickAdapter<UserMedical, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: UserMedical?) {
        val img = helper.getView<ImageView>(R.id.icon)
        ImageLoader.loadTeamDoctorAvatar(img, item?.userMedicalInfo?.sex, item?.headIcon, false)

        helper.setText(R.id.name, item?.realName)

        // Missing hospital fields fall back to empty text. A missing type reaches
        // getHostLevelByType as an empty string.
        val hospName = item?.userMedicalOrg?.yznHosp?.hospName ?: ""
        helper.setText(R.id.hosp, hospName)

        val hospType = item?.userMedicalOrg?.yznHosp?.hospType ?: ""
        helper.setText(R.id.hospLevel, getHostLevelByType(hospType))

        val deptName = item?.userMedicalOrg?.yznHospDept?.deptName ?: ""
        helper.setText(R.id.deptName, deptName)

        // A null job title shows the localized unknown-title string, while an empty one is shown
        // as it is.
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

        val roleName = DApplication.getContext()
                .getString(if ("2" == item?.role) R.string.nurse else R.string.doctor)
        helper.setText(R.id.roleTv, roleName)

        helper.getView<LinearLayout>(R.id.signCountSym).visibility = View.GONE
        val memberSelectSym = helper.getView<ImageView>(R.id.memberSelectSym)

        // Both branches set an image because recycled holders would otherwise keep another row's
        // mark.
        if (item?.isSelected == true) {
            memberSelectSym.setImageResource(R.mipmap.my_team_selected)
        } else {
            memberSelectSym.setImageResource(R.mipmap.my_team_unselected)
        }
        helper.addOnClickListener(R.id.signCountSym, R.id.icon)
    }


    /**
     * Adds the item at this position to the selection without clearing any others. An out-of-range
     * position gives no item, which leaves only the redraw.
     */
    fun setSelected(position: Int) {
        val userMedical = getItem(position)
        userMedical?.isSelected = true
        notifyDataSetChanged()
    }
}
