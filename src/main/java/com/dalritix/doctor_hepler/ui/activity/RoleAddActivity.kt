/*
 * Lets the user create a new role or edit one passed in as JSON under the "data" intent extra.
 * init picks the mode, wires up the name field and the duty list, then calls getDataFromNet. That
 * call loads the duties and, when editing, pre-checks the ones the role already has. The confirm
 * button runs addRole or modifyRole. Each sends the role name plus the checked duties, and on
 * response code 0 posts "onRoleChanged" on EventBus and closes. The fields roleInfo and
 * haveIntentData are set in init and read by every later step.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.RoleDuty
import com.dalritix.doctor_hepler.model.RoleInfo
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.RoleAddAdapter
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_role_add.*

import org.simple.eventbus.EventBus

class RoleAddActivity : BaseActivity() {
    /**
     * True only when the intent carried a "data" string; it switches the title, the button text
     * and the save call to edit mode.
     */
    var haveIntentData = false
    val adapter = RoleAddAdapter(R.layout.item_role_duty)
    /**
     * Parsed in edit mode only and null in add mode, so the !! reads below are reached only when
     * haveIntentData is true.
     */
    var roleInfo: RoleInfo? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_role_add
    }

    override fun init(savedInstanceState: Bundle?) {
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }
        toolbar.setTitle("添加角色")
        toolbar.setBottomDividerAlpha(0)
        val data = intent?.extras
        val roleInfoString = data?.getString("data")
        Log.d(TAG, "$roleInfoString")
        if (roleInfoString != null) {
            haveIntentData = true
        }

        roleName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Trimming means a name of only spaces, such as "  ", keeps the clear button
                // hidden.
                if ((s?.trim() ?: "").isNotEmpty()) {
                    clear.visibility = View.VISIBLE
                } else {
                    clear.visibility = View.GONE
                }
            }
        })
        clear.setOnClickListener {
            roleName.setText(null)
        }
        if (haveIntentData) {
            toolbar.setTitle("编辑角色")
            // The original name is set after the first watcher is attached but before the second,
            // so it shows the clear button without changing the confirm state.
            roleInfo = JSON.parseObject(roleInfoString, RoleInfo::class.java)
            val originString = roleInfo!!.roleName.toString()
            roleName.setText(originString)
            confirmButton.text = "确定保存"
        }

        roleDutyRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        roleDutyRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if ("1" == adapter.data[position].isSys) {
                Utils.showToast("系统角色无法修改")
                return@setOnItemClickListener
            }
            adapter.data[position].isChecked = !adapter.data[position].isChecked
            adapter.notifyItemChanged(position)
            var hasCheck = false
            for (roleDuty in adapter.data) {
                if (roleDuty.isChecked) {
                    hasCheck = true
                    break
                }
            }
            // This only sets the highlight; the confirm click handler does not read isSelected.
            confirmButton.isSelected = hasCheck
        }
        confirmButton.setOnClickListener {
            // isEmpty does not trim, so a name of only spaces passes this check.
            if (TextUtils.isEmpty(roleName.text)) {
                Utils.showToast("请输入角色名称")
                return@setOnClickListener
            }
            if (haveIntentData) {
                modifyRole()
            } else {
                addRole()
            }
        }

        //修改角色名之后，将按钮颜色设置高亮
        roleName.addTextChangedListener(object : SimpleTextWatcher() {

            // Only in edit mode: the button is selected when the trimmed name differs from the
            // original. Duty toggles also set isSelected, so whichever event happened last decides
            // the highlight.
            override fun afterTextChanged(s: Editable?) {
                val newName = s.toString().trim()
                if (haveIntentData) {
                    val originName = roleInfo!!.roleName.toString()
                    confirmButton.isSelected = newName != originName //输入的名称不一样才能点击保存
                }

            }
        })

        // True only for an edited role whose isSys is "1". Its name is locked and a note about its
        // default permissions is shown.
        if (isSys()) {
            roleName.isEnabled = false
            val tmp = roleInfo!!.roleName.toString()

            set_info.text = "$tmp" + "为系统角色," + "$tmp" + "默认权限如下:"
            set_info.visibility = View.VISIBLE
        }


        getDataFromNet()
    }

    private fun isSys(): Boolean {
        // In add mode roleInfo?.isSys is null, and Kotlin's nullable equals gives false against
        // "1".
        return roleInfo?.isSys.equals("1")
    }

    private fun getDataFromNet() {
        // System roles load the "medical_team_assistant_duty" list; all others load
        // "medical_team_duty".
        ApiService.findUserRoleList(if (isSys()) "medical_team_assistant_duty" else "medical_team_duty"
                , object : ProgressDialogCallBack<ArrayList<RoleDuty>?>(null) {

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }

            override fun onSuccess(response: ArrayList<RoleDuty>?) {
                // A null response leaves the list empty.
                response?.let { data ->
                    if (haveIntentData) {
                        // Each fetched duty whose code matches one of the role's roleDutyCode
                        // entries is checked and takes that entry's isSys. Unmatched duties keep
                        // the values from the server.
                        for (roleDuty in data) {
                            for (item in roleInfo!!.medicalTeamRoleDutys) {
                                if (roleDuty.code == item.roleDutyCode) {
                                    roleDuty.isChecked = true
                                    roleDuty.isSys = item.isSys
                                    break
                                }
                            }
                        }
                    }
                    adapter.setNewData(data)

                }
            }
        })
    }

    val TAG = "RoleAddActivity_"
    fun addRole() {
        // The request holds the logged-in user's medical id, the untrimmed name text and one
        // code/name map per checked duty.
        val map = mutableMapOf<String, Any>()
        map["userId"] = User.self.userMedicalInfo.userMedicalId
        map["roleName"] = roleName.text.toString()
        val roleDutys = mutableListOf<Any>()
        for (roleDuty in adapter.data) {
            if (roleDuty.isChecked) {
                val roleDutyBack = mutableMapOf<String, Any>()
                roleDutyBack["roleDutyCode"] = roleDuty.code
                roleDutyBack["roleDuty"] = roleDuty.name
                roleDutys.add(roleDutyBack)
            }
        }
        map["medicalTeamRoleDutys"] = roleDutys
        // The check runs after the map is built, so nothing is sent when no duty is checked.
        if (roleDutys.size == 0) {
            Utils.showToast("至少勾选一个权限")
            return
        }
        Log.d(TAG, JSON.toJSONString(map))
        val progress = Utils.createProgress(this)
        ApiService2.addRole(map, object : ProgressDialogCallBack<String>(progress) {
            override fun onSuccess(response: String?) {
                val ret: ResponseResult = Utils.parseResponseResult(response)

                if (ret.responseCode == 0) {
                    Utils.showToast("添加成功")
                    // The empty string posted under the "onRoleChanged" tag tells subscribers to
                    // reload roles before this screen closes.
                    EventBus.getDefault().post("", "onRoleChanged")
                    finish()
                } else {
                    Toast.makeText(this@RoleAddActivity, ret.responseMsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })


    }

    //修改角色权限
    fun modifyRole() {
        // Builds the same request as addRole, but each duty also carries isSys, which defaults to
        // "0". The map also adds the role id. There is no check for zero checked duties here.
        val map = mutableMapOf<String, Any>()
        map["userId"] = User.self.userMedicalInfo.userMedicalId
        map["roleName"] = roleName.text.toString()  //新的角色名称
        val roleDutys = mutableListOf<Any>()
        for (roleDuty in adapter.data) {
            if (roleDuty.isChecked) {
                val roleDutyBack = mutableMapOf<String, Any>()
                roleDutyBack["roleDutyCode"] = roleDuty.code
                roleDutyBack["roleDuty"] = roleDuty.name
                roleDutyBack["isSys"] = roleDuty.isSys ?: "0"
                roleDutys.add(roleDutyBack)
            }
        }
        map["medicalTeamRoleDutys"] = roleDutys
        // Safe to dereference only because modifyRole is called only when haveIntentData is true.
        map["id"] = roleInfo!!.id
        Log.d(TAG, JSON.toJSONString(map))
        val progress = Utils.createProgress(this)
        ApiService2.updateRole(map, object : ProgressDialogCallBack<String>(progress) {

            override fun onSuccess(t: String?) {
                val ret: ResponseResult = Utils.parseResponseResult(t)
                if (ret.responseCode == 0) {
                    Utils.showToast("修改成功")
                    EventBus.getDefault().post("", "onRoleChanged")
                    finish()
                } else {
                    Toast.makeText(this@RoleAddActivity, ret.responseMsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                // The error is shown as the raw exception text, not through Utils.toast as addRole
                // does.
                Toast.makeText(this@RoleAddActivity, e.toString(), Toast.LENGTH_SHORT).show()
            }
        })


    }
}
