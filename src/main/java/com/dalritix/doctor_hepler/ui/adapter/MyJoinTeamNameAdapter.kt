/*
 * Renders the teams the user has joined as expandable rows. Each row shows the team name and
 * member count and hosts a nested vertical list of members. Tapping a row flips the item's isShow
 * flag, shows or hides the nested list, and rotates the arrow between 0 and 90 degrees. Because
 * the flag lives on the model, a row keeps its expanded state when it is bound again. Tapping a
 * member hands that member's UserMedical to the onMemberSelected callback given by the caller.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.MedicalTeamMember
import com.dalritix.doctor_hepler.model.MyJoinTeamItem
import com.dalritix.doctor_hepler.model.UserMedical

class MyJoinTeamNameAdapter(
    resourceId: Int = R.layout.item_my_team_member_out,
    val onMemberSelected: (UserMedical) -> Unit
) :
    BaseQuickAdapter<MyJoinTeamItem, BaseViewHolder>(resourceId) {
    override fun convert(helper: BaseViewHolder, item: MyJoinTeamItem?) {
        helper.setText(R.id.teamName, item?.teamName ?: "无名称")
        val iv = helper.getView<ImageView>(R.id.showDetail)
        val recyclerViewShowTeamMember =
            helper.getView<RecyclerView>(R.id.recyclerViewShowTeamMember)

        // A fresh layout manager and member adapter are built on every bind, so a recycled row
        // never shows the members of the team it held before.
        val linearLayoutManager = LinearLayoutManager(helper.itemView.context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerViewShowTeamMember.layoutManager = linearLayoutManager
        //团队 子item

        val memberAdapter = MyJoinTeamMemberAdapter()
        recyclerViewShowTeamMember.adapter = memberAdapter
        // Members are added one at a time. A null member list leaves the nested list empty, and
        // the count below shows "0".
        item?.medicalTeamMembers?.forEach {
            memberAdapter.addData(it)
        }
        val memberList = item?.medicalTeamMembers
        if (memberList!=null){
            helper.getView<TextView>(R.id.memberCount).text=memberList.size.toString()
        }else{
            helper.getView<TextView>(R.id.memberCount).text="0"
        }


        // The initial state is restored from isShow. Cancelling any running rotation before
        // setting it directly stops an animation started for a previous item from finishing on
        // this row.
        val shown = item?.isShow == true
        recyclerViewShowTeamMember.visibility = if (shown) View.VISIBLE else View.GONE
        iv.animate().cancel()
        iv.rotation = if (shown) 90f else 0f

        // 点击展开/收起成员列表，并旋转箭头图标
        helper.itemView.setOnClickListener {
            var toValue: Float
            if (item!!.isShow) {
                toValue = 0f
                recyclerViewShowTeamMember.visibility = View.GONE
            } else {
                toValue = 90f
                recyclerViewShowTeamMember.visibility = View.VISIBLE
            }
            // The flag is flipped after the view changes, so the next tap reverses them. For
            // example, tapping a collapsed row shows the list, animates the arrow to 90, and sets
            // isShow to true.
            item.isShow = !item.isShow
            iv.animate().rotation(toValue)
        }

        // position indexes the nested adapter's own data, so it picks the member that was tapped
        // within this team.
        memberAdapter.setOnItemClickListener { adapter, view, position ->
            val userMedical = (memberAdapter.data[position] as MedicalTeamMember).userMedical
            onMemberSelected(userMedical)
        }
    }

    class MyJoinTeamMemberAdapter(resourceId: Int = R.layout.item_my_team_member_in) :
        BaseQuickAdapter<MedicalTeamMember, BaseViewHolder>(resourceId) {
        override fun convert(helper: BaseViewHolder, item: MedicalTeamMember?) {
            // Sex "0" gets the women icon; any other value, null included, gets the man icon. This
            // is set before headIcon, so it stays as the picture when headIcon is null.
            val sex = item?.userMedical?.userMedicalInfo?.sex
            if (sex == "0"){
                helper.getView<ImageView>(R.id.icon).setImageResource(R.mipmap.icon_women)
            }else{
                helper.getView<ImageView>(R.id.icon).setImageResource(R.mipmap.icon_man)

            }
            item?.userMedical?.headIcon?.let { ImageLoader.into(helper.getView<ImageView>(R.id.icon), it) }


            helper.setText(R.id.name, item?.userMedical?.realName)
            // A member with isLeader "1" is labelled as the team creator instead of with its role
            // name.
            if (item?.isLeader =="1"){
                helper.setText(R.id.position, "团队创建人")
            }else{
                helper.setText(R.id.position, item?.medicalTeamRole?.roleName)
            }
            // toString turns a null hospType into "null", which getHostLevelByType maps to 未知.
            helper.setText(
                R.id.hospitalLevel, getHostLevelByType(
                    item?.userMedical?.userMedicalOrg?.yznHosp?.hospType.toString()
                )
            )
            helper.setText(R.id.hospitalName, item?.userMedical?.userMedicalOrg?.yznHosp?.hospName)
            helper.setText(
                R.id.departmentName,
                item?.userMedical?.userMedicalOrg?.yznHospDept?.deptName
            )
            // A role of "2" is shown as nurse; every other value is shown as doctor.
            helper.setText(
                R.id.tvRole,
                if (item?.role == "2")     DApplication.getContext().getString(R.string.nurse)
                else  DApplication.getContext().getString(R.string.doctor)
            )
            // INVISIBLE hides the sign-count block but keeps its space in the layout.
            helper.getView<LinearLayout>(R.id.signCountSym).visibility = View.INVISIBLE
        }
    }
}
