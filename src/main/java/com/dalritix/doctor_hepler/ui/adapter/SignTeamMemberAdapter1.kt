/*
 * Binds SignTeam rows into the search item layout. It shows only a sex symbol, the name and the
 * age with a suffix, and hides the bedNum, diseaseName, liveDays, deptName and deptPic views,
 * which this list does not fill.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.SignTeam

class SignTeamMemberAdapter1(resourceId: Int = R.layout.search_item_layout) :
    BaseQuickAdapter<SignTeam, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: SignTeam?) {

        //性别图标
        val headerId =
            if (item?.patientIdcard?.sex == "1") R.mipmap.sex_man_sym else R.mipmap.sex_women_sym
        helper.getView<ImageView>(R.id.sexSymImage).setImageResource(headerId)

        //姓名
        helper.setText(R.id.patientName, item?.patientIdcard?.name)
        //年龄
        helper.setText(R.id.patientAge, item?.patientIdcard?.age + "岁")
        //床号
        helper.getView<TextView>(R.id.bedNum).visibility = View.GONE
        helper.getView<TextView>(R.id.diseaseName).visibility = View.GONE
        helper.getView<TextView>(R.id.liveDays).visibility = View.GONE
        helper.getView<TextView>(R.id.deptName).visibility = View.GONE
        helper.getView<ImageView>(R.id.deptPic).visibility = View.GONE
    }
}
