/*
 * Shows a paged list of medical staff that can be filtered by hospital, department, role and name.
 * The user picks entries from it and recommends them for the patient of the session passed in the
 * starting intent. `init` wires the search box, three bottom wheel-picker popups, and
 * pull-to-refresh and load-more; each one writes a filter field and then calls `getDataFromNet`,
 * which rebuilds the request from all those fields. `getAllHosp` fills the hospital list that the
 * hospital picker needs before it can open. Confirming posts the selected ids and returns the
 * selected entries to the caller.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.P2PSessionInfo
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.HospModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserMedical
import com.dalritix.doctor_hepler.ui.adapter.DoctorListInAddMemberInAdapter1
import com.dalritix.doctor_hepler.ui.customView.HospViewWheelPicker
import com.dalritix.doctor_hepler.ui.customView.TeamRoleViewWheelPicker
import com.bridenia.kt_test.customView.DeptViewWheelPicker
import com.bridenia.kt_test.customView.RoleViewWheelPicker
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_team_add1.*

class RecommDoctorActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_team_add1
    }

    // One-based page counter. A refresh resets it to 1. A load-more advances it before the request
    // and steps it back when that page fails or comes back empty, so the next load-more asks for
    // the same page again.
    var pageIndex: Int = 1
    // Holds the chosen hospital's id and is sent as `hospId`. Null means no hospital filter, and
    // it then goes out as an empty string.
    var hospProvince: String? = null
    var hospCity: String? = null
    var hospCounty: String? = null

    // These filter fields are null when cleared. `getDataFromNet` sends each null as an empty
    // string.
    var deptId: String? = null
    var userName: String? = null
    var userType: String? = null
    var hospView: HospViewWheelPicker? = null;

    // Stays null until `getAllHosp` succeeds and is reset to null on error. The hospital picker
    // refuses to open while it is null or empty.
    private var hospList: ArrayList<HospModel>? = null

    // Holds both the list rows and each row's selection flag, which `recommendedDoctors` reads.
    val adapter = DoctorListInAddMemberInAdapter1(R.layout.item_doctor_list_in_add_memeber)

    override fun init(savedInstanceState: Bundle?) {
        //需要进入医院和科室去过滤人员


        toolbarInAddTeam1.setTitle("推荐医生")
        toolbarInAddTeam1.addLeftBackImageButton().setOnClickListener { finish() }
        toolbarInAddTeam1.setBottomDividerAlpha(0)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerViewShowDoctorAndNurse.layoutManager = layoutManager




        // Only the key-up of Enter runs a search, with a dialog, and consumes the event. The
        // key-down and all other keys fall through to the default handling.
        searchEdit.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_UP) {
                    userName = searchEdit.text.toString()
                    getDataFromNet(true)
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }

        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}


            // Clearing the text drops the name filter but does not refetch. The shown list stays
            // until the next query.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length == 0) {
                    userName = null
                }
            }

        })


        // Each picker is built once and reused. Every click below makes a new `PopupWindow` and
        // replaces the picker's listeners, so they dismiss the popup that is currently shown.
        hospView = HospViewWheelPicker(this)
        val deptViewWheelPicker = DeptViewWheelPicker(this)
        val roleViewWheelPicker = RoleViewWheelPicker(this)
        TeamRoleViewWheelPicker(this)


        areaLayout.setOnClickListener {
            // `!= false` is true both when the list is null and when it is empty.
            if (hospList?.isNullOrEmpty() != false) {
                val toast = Toast.makeText(this@RecommDoctorActivity, "暂无医院数据", Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }
            //首先要构建 popUp
            val popWindow = PopupWindow(hospView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            hospView?.setOnAreaSelectListener {
                popWindow.dismiss()
                text1.text = it.hospName
                hospProvince = it.id
                // A selected id of "10" is treated as no hospital filter.
                if (hospProvince == "10") {
                    hospProvince = null
                }
                getDataFromNet(true)
            }

            hospView?.setOnCancelListener {
                popWindow.dismiss()
            }

            hospView?.setList(hospList)
            popWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#ffffff")))
            // Anchors the popup to the first child of the content frame, at the bottom of the
            // screen.
            val view = findViewById<View>(Window.ID_ANDROID_CONTENT)
            popWindow.showAtLocation((view as? ViewGroup)?.getChildAt(0), Gravity.BOTTOM, 0, 0)


        }


        deptLayout.setOnClickListener {
            val popWindow = PopupWindow(deptViewWheelPicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            deptViewWheelPicker.setOnDeptSelectListener {
                popWindow.dismiss()
                text2.text = it.name
                deptId = it.code

                // A selected code of "300001" is treated as no department filter.
                if (deptId == "300001") {
                    deptId = null
                }
                getDataFromNet(true)

            }

            deptViewWheelPicker.setOnCancelListener {
                popWindow.dismiss()
            }
            popWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#ffffff")))
            val view = findViewById<View>(Window.ID_ANDROID_CONTENT)
            popWindow.showAtLocation((view as? ViewGroup)?.getChildAt(0), Gravity.BOTTOM, 0, 0)
        }

        roleLayout.setOnClickListener {
            val popWindow = PopupWindow(roleViewWheelPicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            roleViewWheelPicker.setOnRoleSelectListener {
                popWindow.dismiss()
                text3.text = it.name
                userType = it.code
                // A selected code of "-1" is treated as no role filter.
                if (userType == "-1") {
                    userType = null
                }

                getDataFromNet(true)
            }
            roleViewWheelPicker.setOnCancelListener {
                popWindow.dismiss()
            }
            popWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#ffffff")))
            val view = findViewById<View>(Window.ID_ANDROID_CONTENT)
            popWindow.showAtLocation((view as? ViewGroup)?.getChildAt(0), Gravity.BOTTOM, 0, 0)
        }

        recyclerViewShowDoctorAndNurse.adapter = adapter

        // Pull-to-refresh reloads page 1 without a dialog. Load-more requests the next page.
        refreshInAddMember.setOnRefreshListener { getDataFromNet(false) }
        refreshInAddMember.setOnLoadMoreListener { getDataFromNet(false, false) }


        // Initial load of page 1, without a progress dialog.
        getDataFromNet(false)
        // Row taps hand the position to the adapter's selection handling. `recommendedDoctors`
        // later reads the result through `isSelected`.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelected(position)
        }

        // A tap on a child view of a row opens that person's user center.
        adapter.setOnItemChildClickListener { _, _, position ->
            UserCenterActivity.start(this, adapter.data[position] as UserMedical)
        }

        confirmButton.setOnClickListener {
            recommendedDoctors()
        }


        //获取所有的医院 用于显示
        getAllHosp()
    }


    // Fetches every hospital behind a progress dialog and only stores the result for the hospital
    // picker.
    fun getAllHosp() {
        val progress = Utils.createProgress(this)
        ApiService.getAllHosp(object : ProgressDialogCallBack<ArrayList<HospModel>?>(progress) {
            override fun onSuccess(t: ArrayList<HospModel>?) {
                hospList = t
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                hospList = null
            }

        })
    }

    /**
     * 获取数据 要根据当前的医院,科室,角色来获取
     */
    private fun getDataFromNet(showDialog: Boolean, isRefresh: Boolean = true) {
        // For example, if page 3 is shown, a load-more requests page 4; if page 4 fails or is
        // empty, the counter returns to 3.
        if (isRefresh) {
            pageIndex = 1
        } else {
            pageIndex++
        }


        // Every filter key is always sent, with empty strings for filters that are not set.
        val params = mutableMapOf<String, String>()
       params.put("hospId", hospProvince?:"")
        params.put("deptId", deptId?:"")
        params.put("userName", userName?:"")
        params.put("userType", userType?:"")
        params.put("pageIndex", pageIndex.toString())

        val progress = if (showDialog) Utils.createProgress(this) else null
        ApiService.listByHospAndDeptAndJob(params, object : ProgressDialogCallBack<ArrayList<UserMedical>>(progress) {
            override fun onSuccess(t: ArrayList<UserMedical>?) {
                //获取数据, 根据isRefresh来判断是刷新还是loadMore
                stopRefreshAndLoadMore()
                // A null body leaves the list and the page counter unchanged.
                if (t != null) {
                    if (isRefresh) {
                        adapter.setSelected(0)
                        // Drops entries without medical info and the current user's own entry. A
                        // page can therefore show fewer rows than the server returned.
                        adapter.setNewData(t.filter {
                            it.userMedicalInfo != null && it.userMedicalInfo.userMedicalId != User.getSelf().userMedicalInfo.userMedicalId
                        })
                    } else {
                        //判断数据,决定是否为空
                        if (t.size > 0) {
                            adapter.addData(t.filter {
                                it.userMedicalInfo != null && it.userMedicalInfo.userMedicalId != User.getSelf().userMedicalInfo.userMedicalId
                            })
                        } else {
                            // An empty page undoes the increment, so further load-more attempts
                            // repeat this page.
                            pageIndex--
                        }
                    }
                }
            }


            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.showToast("无医生和护士数据")
                // A failed refresh empties the shown list; a failed load-more keeps it.
                if (isRefresh) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    pageIndex--
                }
                // Called after the list update, so both indicators stop whether the request was a
                // refresh or a load-more.
                stopRefreshAndLoadMore()

            }
        })
    }

    // Finishes both indicators regardless of which one was running.
    fun stopRefreshAndLoadMore() {
        refreshInAddMember.finishLoadMore()
        refreshInAddMember.finishRefresh()
    }

    /**
     * 推荐医生
     */
    fun recommendedDoctors() {

        // Built as a comma list. For example, selected ids 5 and 9 give "5,9,", which is trimmed
        // to "5,9" below.
        var doctorIds: String = ""

        val doctorAdapterData = adapter.data
        for (medical in doctorAdapterData) {
            if (medical.isSelected) {
                doctorIds = doctorIds + medical.id + ","
            }
        }

        // Removes the trailing comma. With nothing selected, the string stays empty.
        if (doctorIds.length > 0) {
            doctorIds = doctorIds.substring(0, doctorIds.length - 1)
        }

        // The caller must put a `P2PSessionInfo` under "data"; otherwise this cast throws.
        var info = intent.getSerializableExtra("data") as P2PSessionInfo


        // On success the server's message is shown and the screen closes, handing the chosen doctors
        // back to the chat's action, which sends them as a card.
        ApiService.recommendedDoctors(doctorIds, User.getSelf().id, info.userPatientId, object : ProgressDialogCallBack<String?>(null) {
            override fun onSuccess(t: String?) {
                val parseResponseResult = Utils.parseResponseResult(t)
                val toast = Toast.makeText(this@RecommDoctorActivity, parseResponseResult.responseMsg, Toast.LENGTH_SHORT)
                toast.show()
                // Returns the same selected entries whose ids were posted, serialized as a JSON
                // string under "data".
                setResult(RESULT_OK, Intent().putExtra("data", JSON.toJSONString(doctorAdapterData.filter { it.isSelected })))
                finish()
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // A null exception shows no toast. A null message falls back to a fixed error
                // text.
                if (e != null) {
                    val toast = Toast.makeText(this@RecommDoctorActivity, e.message ?: "请求错误", Toast.LENGTH_SHORT)
                    toast.show()
                }

            }
        })
    }
}
