/*
 * Shows the team's roles from the server in a vertical list and lets the user add, open or delete
 * them. Tapping a row passes that RoleInfo as JSON to RoleAddActivity under the "data" extra,
 * while the add row opens the same screen with no extra. A long press on a non-system role shows a
 * confirmation dialog, then calls the delete endpoint and reloads the list. Each reload replaces
 * the adapter's rows in place, and an "onRoleChanged" event-bus message triggers one too.
 */
package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.common.Callback
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.RoleInfo
import com.dalritix.doctor_hepler.ui.adapter.MyTeamMemberOutAdapter
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_role_list.*
import org.jetbrains.anko.startActivity
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class RoleListActivity : BaseActivity() {
    /**
     * The one adapter instance that init, the event subscriber and the delete callbacks all read
     * from and reload into.
     */
    private val adapterMyTeam = MyTeamMemberOutAdapter(R.layout.item_my_team_member_out_2, false)

    override fun init(savedInstanceState: Bundle?) {
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }
        toolbar.setTitle(getString(R.string.role_setting))
        toolbar.setBottomDividerAlpha(0)
        // Vertical linear layout, so roles stack one per row.
        recyclerViewShowRoleList.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerViewShowRoleList.adapter = adapterMyTeam

        addRoleLayout.setOnClickListener {
            startActivity<RoleAddActivity>()
        }
        adapterMyTeam.setOnItemClickListener { adapter, _, position ->
            val intent = Intent(this, RoleAddActivity::class.java)
            // The position indexes the adapter's current data, and fastjson turns the entity into
            // the string RoleAddActivity receives.
            val entity = adapter.getItem(position) as RoleInfo
            val data = JSON.toJSONString(entity)
            val bundle = Bundle()
            bundle.putString("data", data)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        adapterMyTeam.setOnItemLongClickListener { adapter, view, position ->
            val roleInfo = adapterMyTeam.getItem(position) as RoleInfo
            // System roles cannot be deleted
            if(roleInfo.isSys=="1"||roleInfo.isSys=="2"){
                Utils.showToast("系统角色无法删除")
                // Both branches return true so the long press is consumed.
                return@setOnItemLongClickListener true
            }
            // Deletion happens only if the user confirms the dialog this opens.
            deleteNotEmptyRole(adapterMyTeam, position)
            true
        }
        getDataFromNet1(adapterMyTeam)
    }

    /**
     * 删除只有角色的信息
     */
    private fun deleteEmptyRole(adapter: MyTeamMemberOutAdapter, pos: Int) {
        val noticeDialog = NoticeDialog()
        val bundle = Bundle()
        bundle.putString(NoticeDialog.TITTLE_KEY, getString(R.string.reminder))
        // The role name shown in the message is read from the row at the time the dialog is built.
        val content = adapter.data[pos] as RoleInfo
        bundle.putString(
            NoticeDialog.CONTENT_KEY,
            String.format(getString(R.string.confirm_delete_confirm), content.roleName)
        )
        noticeDialog.arguments = bundle
        noticeDialog.setOnConfirmListener {
            deleteRole(adapter, pos)
        }
        noticeDialog.show(supportFragmentManager, "NoticeDialog")
    }

    /**
     * 删除角色
     */
    private fun deleteRole(adapter: MyTeamMemberOutAdapter, pos: Int) {
        // The id is read from the adapter when the request starts and sent as a string.
        val id = (adapter.data[pos] as RoleInfo).id
        val dialog = Utils.createProgress(this)
        ApiService2.deleteMyTeamRole("$id", object : ProgressDialogCallBack<String>(dialog) {
            override fun onSuccess(o: String?) {
                val parseObject = Utils.parseResponseResult(o!!)
                // A responseCode of 0 means the delete worked; any other code shows the server's
                // message instead.
                if (parseObject.responseCode == 0) {
                    getDataFromNet1(adapter)
                    Utils.showToast(getString(R.string.delete_success))
                    // Notifies other subscribers under the tag "onRoleChanged1" with an empty
                    // payload.
                    EventBus.getDefault().post("", "onRoleChanged1")
                } else {
                    Utils.showToast(parseObject.responseMsg)
                }
                // Runs after either outcome, so a successful delete requests the list twice and a
                // refused one still refreshes it.
                getDataFromNet1(adapterMyTeam)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    /**
     * 删除有成员的角色
     */
    private fun deleteNotEmptyRole(adapter: MyTeamMemberOutAdapter, pos: Int) {
        val data = DialogShowModel()
        data.content = "删除角色后，该角色下的团队成员 将不再有角色权限"

        data.confirm = "确定"
        data.cancel = "取消"
        data.confirmFunction = Callback {
            deleteRole(adapter, pos)

        }
        DialogUtils.showNoticeNewDialog(this, data)
    }

    /**
     * Handles the result like deleteRole, but does not reload again after a refused response.
     */
    private fun deleteRole1(adapter: MyTeamMemberOutAdapter, pos: Int) {
        val id = (adapter.data[pos] as RoleInfo).id
        //删除角色及其下的成员
        val dialog = Utils.createProgress(this)
        ApiService2.deleteMyTeamRoleAndMember(
            "$id",
            object : ProgressDialogCallBack<String>(dialog) {
                override fun onSuccess(o: String) {
                    val parseObject = Utils.parseResponseResult(o)
                    if (parseObject.responseCode == 0) {
                        getDataFromNet1(adapter)
                        Utils.showToast(getString(R.string.delete_success))
                        EventBus.getDefault().post("", "onRoleChanged1")
                    } else {
                        Utils.showToast(parseObject.responseMsg)
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    // Shows the exception's string form rather than passing it to Utils.toast.
                    Utils.showToast(e.toString())
                }
            })
    }

    /**
     * The payload is ignored, and any message with this tag just reloads the list.
     */
    @Subscriber(tag = "onRoleChanged")
    fun onRoleChange(data: String) {
        getDataFromNet1(adapterMyTeam)
    }

    private fun getDataFromNet1(adapter: MyTeamMemberOutAdapter) {
        ApiService2.getMyTeamRoleList(object :
            ProgressDialogCallBack<ArrayList<RoleInfo>>(null) {
            override fun onSuccess(o: ArrayList<RoleInfo>?) {
                // A null list leaves the current rows as they are, while an empty list clears
                // them.
                if (o != null) {
                    adapter.data.clear()
                    adapter.data.addAll(o)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    /**
     * This layout provides toolbar, recyclerViewShowRoleList and addRoleLayout through the
     * synthetic import.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_role_list
    }
}
