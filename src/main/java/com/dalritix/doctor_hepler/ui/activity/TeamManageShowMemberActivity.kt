/*
 * Shows team roles as an expandable list: tapping a role row flips its isShow flag, rotates its
 * arrow and shows a nested list filled with that role's members from ApiService2. Roles are
 * fetched once at the end of init, after all listeners are in place, and appended to the outer
 * adapter. A popup under the add button opens screens for adding a member or managing roles, and
 * the button is hidden when Utils.isNurse() returns true. Tapping a member in the nested list
 * opens UserCenterActivity for that member.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.common.dp2px
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.RoleInfo
import com.dalritix.doctor_hepler.model.TeamMemberItem
import com.dalritix.doctor_hepler.ui.adapter.MyTeamMemberInAdapter
import com.dalritix.doctor_hepler.ui.adapter.MyTeamMemberOutAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_my_team_member_list.*
import org.jetbrains.anko.toast

class TeamManageShowMemberActivity : BaseActivity() {
    private fun getDataFromNet() {
        // Appends each returned role without clearing first, so the list holds no duplicates only
        // because this runs once, from init; a null list adds nothing.
        ApiService2.getMyTeamRoleList(object : ProgressDialogCallBack<ArrayList<RoleInfo>>(null) {
            override fun onSuccess(t: ArrayList<RoleInfo>?) {
                t?.forEach {
                    adapter.addData(it)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                this@TeamManageShowMemberActivity.toast(e.toString())
            }

        })
    }

    /**
     * Replaces the given inner adapter's contents with the members of roleId: the backing list is
     * cleared, then the new items are added, so repeated loads do not duplicate rows.
     */
    fun getDataFromNet1(adapter: MyTeamMemberInAdapter, roleId: String) {
        ApiService2.getMyTeamMemberList(roleId, object : ProgressDialogCallBack<ArrayList<TeamMemberItem>>(null) {
            override fun onSuccess(t: ArrayList<TeamMemberItem>?) {
                adapter.data.clear()
                adapter.addData(t as List<TeamMemberItem>)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                this@TeamManageShowMemberActivity.toast(e.toString())
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_team_member_list
    }

    /**
     * Property initialisers run at construction, so this adapter exists before init attaches it
     * and before the role callback appends to it.
     */
    val adapter = MyTeamMemberOutAdapter(R.layout.item_my_team_member_out)

    override fun init(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.adapter = adapter
        toolbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        toolbar.setTitle(getString(R.string.my_team))
        // Nurses lose the add button, which is the only way to open the popup built below.
        if (Utils.isNurse()) addSym.visibility = View.GONE
        val vi = layoutInflater.inflate(R.layout.pop_window_selecte, null)
        val popWindow = PopupWindow(vi, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // The transparent background lets isOutsideTouchable take effect, so a tap outside the
            // popup closes it.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
        }
        addSym.setOnClickListener {
            if (popWindow.isShowing) {
                popWindow.dismiss()
            } else {
                // Drops the popup under addSym, aligned to its end edge and 20 dp lower.
                popWindow.showAsDropDown(addSym, 0, dp2px(20.0f), Gravity.END)
            }
        }
        vi.findViewById<ConstraintLayout>(R.id.addMember).setOnClickListener {
            startActivity(Intent(this, AddTeamMemberActivity::class.java))
        }
        vi.findViewById<ConstraintLayout>(R.id.manageRole).setOnClickListener {
            startActivity(Intent(this, RoleListActivity::class.java))
        }
        // The lambda's adapter parameter shadows the field. Each toggle, opening or closing,
        // builds a fresh inner adapter and reloads that role's members; this path sets no member
        // click handler.
        adapter.setOnItemChildClickListener1() { view, adapter, position ->
            val showDetail = view.findViewById<FrameLayout>(R.id.showDetail)
            val recyclerViewShowTeamMember = view.findViewById<RecyclerView>(R.id.recyclerViewShowTeamMember)
            recyclerViewShowTeamMember.layoutManager = LinearLayoutManager(this@TeamManageShowMemberActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            val roleInfoOut = adapter.getItem(position)!!
            // The expanded state lives on the RoleInfo item itself, so the rotation (90 degrees
            // open, 0 closed) and the visibility below follow the flipped value.
            roleInfoOut.isShow = !adapter.getItem(position)!!.isShow
            showDetail.animate().rotation(if (adapter.getItem(position)!!.isShow) 90.0f else 0.0f)
            recyclerViewShowTeamMember.visibility =
                if (adapter.getItem(position)!!.isShow) View.VISIBLE else View.GONE
            val adapterIn = MyTeamMemberInAdapter(R.layout.item_my_team_member_in)

            recyclerViewShowTeamMember.adapter = adapterIn
            getDataFromNet1(adapterIn, adapter.getItem(position)!!.id)
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val showDetail = view.findViewById<FrameLayout>(R.id.showDetail)
            val recyclerViewShowTeamMember = view.findViewById<RecyclerView>(R.id.recyclerViewShowTeamMember)
            recyclerViewShowTeamMember.layoutManager = LinearLayoutManager(this@TeamManageShowMemberActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            val roleInfoOut = adapter.getItem(position) as RoleInfo

            roleInfoOut.isShow = !roleInfoOut.isShow
            showDetail.animate().rotation(if (roleInfoOut.isShow) 90.0f else 0.0f)
            recyclerViewShowTeamMember.visibility =
                if (roleInfoOut.isShow) View.VISIBLE else View.GONE
            val adapterIn = MyTeamMemberInAdapter(R.layout.item_my_team_member_in)
            // Inside this lambda, this is still the activity, so UserCenterActivity starts from it
            // with the tapped member's userMedical.
            adapterIn.setOnItemClickListener { adapter, view, position ->
                val teamMemberItem = adapter.getItem(position) as TeamMemberItem
                val userMedical = teamMemberItem.userMedical
                UserCenterActivity.start(this, userMedical)
            }
            recyclerViewShowTeamMember.adapter = adapterIn
            getDataFromNet1(adapterIn, roleInfoOut.id)

        }

        // Roles are requested last, once the outer adapter and its listeners are set.
        getDataFromNet()
    }

}
