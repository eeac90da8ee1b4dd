/*
 * Lets the user search a paged list of medical staff, narrow it by area, department, role and
 * name, pick one row, and invite that person into a team with a chosen team role. The filter
 * pickers and the search box write into the nullable filter fields. Every change then goes through
 * getDataFromNet, which builds the query from whichever fields are non-null and either replaces or
 * appends the adapter rows. The confirm button fetches team roles and shows a picker. It then
 * chains getTeamId and setRole, which use the first team returned and the row last selected in the
 * adapter. pageIndex is state shared by the refresh, load-more and failure paths.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.RoleInfo
import com.dalritix.doctor_hepler.model.TeamInfo
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserMedical
import com.dalritix.doctor_hepler.ui.adapter.DoctorListInAddMemberInAdapter
import com.dalritix.doctor_hepler.ui.customView.TeamRoleViewWheelPicker
import com.dalritix.doctor_hepler.ui.dialog.DialogShowInvited
import com.dalritix.doctor_hepler.ui.customView.AreaViewWheelPicker
import com.bridenia.kt_test.customView.DeptViewWheelPicker
import com.bridenia.kt_test.customView.RoleViewWheelPicker
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_team_add1.*
import org.jetbrains.anko.toast

class AddTeamMemberActivity1 : BaseActivity() {
    /**
     * Each filter stays null when no filter applies, and null filters are left out of the request
     * map. hospCity and hospCounty are never assigned in this class, so they are sent only if
     * something outside sets them.
     */
    var hospProvince: String? = null
    var hospCity: String? = null
    var hospCounty: String? = null
    var deptId: String? = null
    var userName: String? = null
    var userType: String? = null
    /**
     * Page number sent with each list request. It is reset to 1 on a refresh and raised on a
     * load-more. It is rolled back when a load-more returns nothing or fails, so the next attempt
     * asks for the same page again.
     */
    var pageIndex = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_team_add1
    }

    /**
     * Holds the listed staff and the selected position that setRole later reads through
     * lastSelectedPos.
     */
    val adapter: DoctorListInAddMemberInAdapter =
        DoctorListInAddMemberInAdapter(R.layout.item_doctor_list_in_add_memeber)

    override fun init(savedInstanceState: Bundle?) {
        toolbarInAddTeam1.setTitle("邀请加入")
        toolbarInAddTeam1.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        toolbarInAddTeam1.setBottomDividerAlpha(0)
        var linearLayoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        recyclerViewShowDoctorAndNurse.layoutManager = linearLayoutManager

        // Only the release of the Enter key runs a search, so one key press triggers one request.
        // Returning true consumes the event.
        searchEdit.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                userName = searchEdit.text.toString()
                // Shows a progress dialog and, through the default isRefresh, restarts at page 1.
                getDataFromNet(true)
                true
            } else {
                false
            }
        }
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the box only drops the name filter for the next request and does not
                // reload. The list changes on the next search, filter pick, refresh or load-more.
                if (s.toString().isEmpty()) {
                    userName = null
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Each picker is built once and reused by every popup. Each click registers its listeners
        // again, and a picker's state carries over between openings.
        val areaView = AreaViewWheelPicker(this)
        val deptView = DeptViewWheelPicker(this)
        val roleView = RoleViewWheelPicker(this)
        val teamRoleView = TeamRoleViewWheelPicker(this)
        areaLayout.setOnClickListener {
            // Passing true for focusable lets the popup take touches and be dismissed by outside
            // taps or back.
            val popupWindow = PopupWindow(areaView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
            areaView.setOnAreaSelectListener {
                popupWindow.dismiss()
                text1.text = it.area_name
                hospProvince = it.area_code
                // An area code of "10" clears the province filter instead of being sent, so the
                // request carries no hospProvince key.
                if (hospProvince == "10") {
                    hospProvince = null
                }
                getDataFromNet(true)
            }
            areaView.setOnCancelListener {
                popupWindow.dismiss()
            }
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#ffffff")))
            // Anchors the popup to the first child of the activity's content view and shows it
            // full width at the bottom edge.
            popupWindow.showAtLocation((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0),
                Gravity.BOTTOM,
                0,
                0)
        }
        deptLayout.setOnClickListener {
            val popupWindow = PopupWindow(deptView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
            deptView.setOnDeptSelectListener {
                popupWindow.dismiss()
                text2.text = it.name
                deptId = it.code
                // A department code of "300001" clears deptId, so no department filter is sent.
                if (deptId == "300001") {
                    deptId = null
                }
                getDataFromNet(true)
            }
            deptView.setOnCancelListener {
                popupWindow.dismiss()
            }
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#ffffff")))
            popupWindow.showAtLocation((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0),
                Gravity.BOTTOM,
                0,
                0)
        }
        roleLayout.setOnClickListener {
            val popupWindow = PopupWindow(roleView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
            roleView.setOnRoleSelectListener {
                popupWindow.dismiss()
                text3.text = it.name
                userType = it.code
                // A role code of "-1" clears userType, so no role filter is sent.
                if (userType == "-1") {
                    userType = null
                }
                getDataFromNet(true)
            }
            roleView.setOnCancelListener {
                popupWindow.dismiss()
            }
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#ffffff")))
            popupWindow.showAtLocation((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0),
                Gravity.BOTTOM,
                0,
                0)
        }
        recyclerViewShowDoctorAndNurse.adapter = adapter
        // Pull-to-refresh reloads page 1 without a progress dialog, because the refresh header
        // already shows progress.
        refreshInAddMember.setOnRefreshListener {
            getDataFromNet(false)
        }
        refreshInAddMember.setOnLoadMoreListener {
            // isRefresh false advances pageIndex and appends the returned rows.
            getDataFromNet(false, false);
        }
        // Initial load of page 1, without a dialog.
        getDataFromNet(false)
        // Tapping a row only marks it as selected. That selection is the person setRole invites
        // later.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            adapter.setSelected(position)
        }
        // A child-view click opens the user's profile page. The cast assumes every row is a
        // UserMedical.
        adapter.setOnItemChildClickListener { _, _, position ->
            UserCenterActivity.start(this@AddTeamMemberActivity1, adapter.data[position] as UserMedical)
        }
        confirmButton.setOnClickListener {
            // Team roles are fetched fresh on each confirm tap, and the picker is filled before
            // its popup is shown.
            ApiService2.getMyTeamRoleList(object :
                ProgressDialogCallBack<ArrayList<RoleInfo>>(Utils.createProgress(this@AddTeamMemberActivity1)) {
                override fun onSuccess(t: ArrayList<RoleInfo>?) {
                    // A null role list opens no picker.
                    if (t == null) {
                        return
                    }
                    teamRoleView.setShowData(t)
                    val popupWindow = PopupWindow(teamRoleView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true)
                    teamRoleView.setOnCancelListener {
                        popupWindow.dismiss()
                    }
                    teamRoleView.setOnRoleSelectListener {
                        popupWindow.dismiss()
                        // The chosen role is passed to getTeamId, which looks up the team and then
                        // calls setRole.
                        getTeamId(it)
                    }
                    popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#ffffff")))
                    popupWindow.showAtLocation((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0),
                        Gravity.BOTTOM,
                        0,
                        0)

                }
            })
        }
    }

    /**
     * showDialog chooses whether a progress dialog covers the request. isRefresh chooses between
     * restarting at page 1 and replacing rows, or fetching the next page and appending. For
     * example, after two load-mores pageIndex is 3, and the next refresh sends 1.
     */
    private fun getDataFromNet(showDialog: Boolean, isRefresh: Boolean = true) {
        if (isRefresh) {
            pageIndex = 1
        } else {
            pageIndex += 1
        }
        // The map holds only non-null filters plus pageIndex. For example, with only deptId "5"
        // and userName "abc" set, it contains deptId, userName and pageIndex.
        val params = mutableMapOf<String, String>().apply {
            hospProvince?.let { put("hospProvince", it) }
            hospCity?.let { put("hospCity", it) }
            hospCounty?.let { put("hospCounty", it) }
            deptId?.let { put("deptId", it) }
            userName?.let { put("userName", it) }
            userType?.let { put("userType", it) }
            put("pageIndex", pageIndex.toString())
        }

        ApiService2.getDoctorOnLineList(params,
            object : ProgressDialogCallBack<ArrayList<UserMedical>>(
                if (showDialog) Utils.createProgress(this)
                else null
            ) {
                override fun onSuccess(t: ArrayList<UserMedical>?) {
                    // Both spinners are stopped first so neither stays active, whatever the
                    // response holds.
                    stopRefreshAndLoadMore()
                    if (t != null) {
                        // keep only entries with medical info, excluding the current user
                        if (isRefresh) {
                            // The selection is reset to the first row whenever the list is
                            // replaced, so a position from the old list is not carried over.
                            adapter.setSelected(0)
                            adapter.setNewData(t.filter {
                                if (it.userMedicalInfo != null) {
                                    it.userMedicalInfo.userMedicalId != User.getSelf()
                                        .getUserMedicalInfo().getUserMedicalId()
                                } else {
                                    false
                                }
                            })
                        } else {
                            // An empty page adds nothing. pageIndex is stepped back so the next
                            // load-more asks for the same page.
                            if (t.size <= 0) {
                                pageIndex--
                                return
                            }
                            // Filtering can leave fewer rows than the server returned, even none,
                            // yet pageIndex still counts this page as loaded.
                            adapter.addData(t.filter {
                                if (it.userMedicalInfo != null) {
                                    it.userMedicalInfo.userMedicalId != User.getSelf()
                                        .getUserMedicalInfo().getUserMedicalId()
                                } else {
                                    false
                                }
                            })
                        }
                    }
                }

                // If a refresh fails, the list is emptied. If a load-more fails, the rows are kept
                // and pageIndex is stepped back so that page is retried.
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    Utils.showToast("无医生和护士数据")
                    if (isRefresh) {
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                    }
                    if (!isRefresh) {
                        pageIndex -= 1
                    }
                    stopRefreshAndLoadMore()
                }
            })
    }

    /**
     * Finishes both the load-more and refresh states, because the callbacks do not track which one
     * started the request.
     */
    fun stopRefreshAndLoadMore() {
        refreshInAddMember.finishLoadMore()
        refreshInAddMember.finishRefresh()
    }

    fun getTeamId(roleInfo: RoleInfo) {
        // With no rows there is nobody to invite, so the team lookup is skipped and a toast is
        // shown.
        if (adapter.data.size <= 0) {
            Utils.showToast("暂无数据")
            return
        }
        ApiService2.getTeamId(object :
            ProgressDialogCallBack<ArrayList<TeamInfo>>(Utils.createProgress(this)) {
            override fun onSuccess(info: ArrayList<TeamInfo>?) {
                // Only the first team returned is used. An empty list does nothing further.
                if (info!!.size > 0) {
                    setRole(info[0].id!!, roleInfo)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                toast(e.toString())
            }
        })
    }

    fun setRole(teamId: String, roleInfo: RoleInfo) {
        // Reads the row at the adapter's last selected position. After a refresh that is position
        // 0 unless another row has been tapped since.
        val selectedData = adapter.data[adapter.lastSelectedPos] as UserMedical
        // Sends the person's id and current role together with the chosen team role id and the
        // team id.
        var params = mutableMapOf<String, String>().apply {
            put("userId", selectedData.id!!)
            put("role", selectedData.role!!)
            put("teamRole", roleInfo.id!!)
            put("teamId", teamId)
        }
        ApiService2.setRoleForSelectedDoctor(params, object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(t: String?) {
                // The raw string is parsed here. A responseCode of 0 counts as success, and any
                // other code shows the server's message.
                val result = Utils.parseResponseResult(t)
                if (result.responseCode == 0) {
                    // The dialog's callback closes this activity. The invited person's name is
                    // passed to the dialog through its arguments bundle.
                    val invited = DialogShowInvited {
                        finish()
                    }
                    val bundle = Bundle()
                    bundle.putString("userName", selectedData.userName)
                    invited.arguments = bundle
                    invited.show(supportFragmentManager, null)
                } else {
                    Utils.showToast(result.responseMsg)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                toast(e.toString())
            }

        })

    }
}
