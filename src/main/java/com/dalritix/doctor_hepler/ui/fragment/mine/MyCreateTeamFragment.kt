/*
 * Shows the user's team groups as a vertical expandable list, and loads each group's members into
 * a nested list inside the row when that row is tapped. Taps on an outer row toggle the group's
 * isShow flag, which drives an arrow rotation and the visibility of the nested list. Tapping a
 * member opens UserCenterActivity with that member's userMedical. Two event-bus tags trigger a
 * reload of the outer list. The role-list request's Disposable is kept in a field so onDestroy can
 * dispose it.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragmentKt
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.http.custome.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalritix.doctor_hepler.model.RoleInfo
import com.dalritix.doctor_hepler.model.TeamGroupModel
import com.dalritix.doctor_hepler.model.TeamMemberItem
import com.dalritix.doctor_hepler.ui.activity.UserCenterActivity
import com.dalritix.doctor_hepler.ui.adapter.MyTeamMemberInAdapter
import com.dalritix.doctor_hepler.ui.adapter.MyTeamMemberOutAdapter
import com.dalritix.doctor_hepler.ui.dialog.SimpleListDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import io.reactivex.disposables.Disposable
import org.simple.eventbus.Subscriber

class MyCreateTeamFragment : BaseFragmentKt(){

    /**
     * Holds only the most recent role-list request; each getDataFromNet call overwrites it, so
     * earlier requests are no longer reachable for disposal.
     */
    var disposable: Disposable? = null

    val mAdapter: MyTeamMemberOutAdapter = MyTeamMemberOutAdapter(R.layout.item_my_team_member_out)

    override fun initView(view: View) {

        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        getView()!!.findViewById<RecyclerView>(R.id.myCreateTeamRecyclerView).layoutManager = manager
        getView()!!.findViewById<RecyclerView>(R.id.myCreateTeamRecyclerView).adapter = mAdapter

        // Every tap builds a new member adapter for that row's nested list and fires a member
        // request, on collapse as well as on expand. For example, isShow going from false to true
        // rotates the arrow to 90 degrees and shows the nested list; the next tap rotates it back
        // to 0 and hides the list.
        mAdapter.setOnItemClickListener { adapter, view1, i ->
            val showDetail = view1.findViewById<ImageView>(R.id.showDetail)
            val recyclerViewShowTeamMember = view1.findViewById<RecyclerView>(R.id.recyclerViewShowTeamMember)
            val manager = LinearLayoutManager(activity)
            manager.orientation = LinearLayoutManager.VERTICAL
            recyclerViewShowTeamMember.layoutManager = manager
            // The outer adapter's items are cast to TeamGroupModel, so any other item type throws
            // ClassCastException here.
            val item = adapter.getItem(i) as TeamGroupModel
            item.isShow = !item.isShow
            showDetail.animate().rotation(if (item.isShow) 90f else 0f)
            recyclerViewShowTeamMember.visibility = if (item.isShow) View.VISIBLE else View.GONE

            val groupName = item.groupName

            val myTeamMemberInAdapter = MyTeamMemberInAdapter(R.layout.item_my_team_member_in_1,groupName)

            myTeamMemberInAdapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as TeamMemberItem
                // getContext()!! throws if the fragment is detached when a member is tapped.
                UserCenterActivity.start(getContext()!!,item.userMedical)
            }
            recyclerViewShowTeamMember.adapter = myTeamMemberInAdapter
            // The group's id is what the member request receives as its teamGroup argument.
            val id = item.id
            getDataFromNet2(myTeamMemberInAdapter,id)
            myTeamMemberInAdapter.notifyDataSetChanged()
            myTeamMemberInAdapter.setOnItemLongClickListener { adapter, view, position ->

                SimpleListDialog().show(activity, arrayOf("设置角色", "设置分组","删除")) {
                }
                true
            }
        }

        getDataFromNet(mAdapter)
    }


    /**
     * Both event tags lead to the same reload of the outer list, and the string payload is not
     * read.
     */
    @Subscriber(tag = "onRoleChanged")
    fun onRoleChange(data: String) {
        getDataFromNet(mAdapter)
    }


    @Subscriber(tag = "onRoleChanged1")
    fun onRoleChange1(data: String) {
        getDataFromNet(mAdapter)
    }

    private fun deleteMyTeamMember(position: Int, adapter: MyTeamMemberInAdapter) {
        // position must be a valid index into adapter.data; the same index is removed once the
        // server confirms.
        val id = adapter.data[position].id
        val progressDialog = Utils.createProgress(activity)
        ApiService2.deleteMyTeamMember(id, object : ProgressDialogCallBack<String>(progressDialog) {
            override// 直接删除了
            fun onSuccess(t: String) {
                val response = Utils.parseResponseResult(t)
                // A responseCode of 0 removes the row at the same index. Any other code only shows
                // the server's message and leaves the list unchanged.
                if (response.responseCode == 0) {
                    adapter.remove(position)
                } else {
                    Utils.showToast(response.responseMsg)
                }
            }

        })
    }

    private fun getDataFromNet(adapter: MyTeamMemberOutAdapter) {
        // The backing list is emptied before the request starts, so nothing from the previous load
        // remains once the request is under way.
        adapter.data.clear()
        disposable = ApiService2.getMyTeamRoleList(object : ProgressDialogCallBack<ArrayList<RoleInfo>>(null) {
            override fun onSuccess(roleInfos: ArrayList<RoleInfo>) {
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.printStackTrace()
            }
        })
    }

    private fun getDataFromNet2(adapter: MyTeamMemberInAdapter, teamGroup:String) {
        ApiService.selectTeamGroupUser(teamGroup,  object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(t: String?) {
                // A null or empty body returns early, before the clear, so the nested list keeps
                // whatever rows it already had.
                if (TextUtils.isEmpty(t)) {
                    return
                }
                adapter.data.clear()
                // Members are parsed as TeamMemberItem, which the item click reads back.
                val list = Gson().fromJson<Result<List<TeamMemberItem>>>(t, object : TypeToken<Result<List<TeamMemberItem>>>() {}.type).data
                // setNewData replaces the nested list's rows with the data field of the parsed
                // Result.
                adapter.setNewData(list)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    /**
     * Only the stored role-list request is disposed here, because the member requests from
     * getDataFromNet2 are not kept.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_create_team
    }

}
