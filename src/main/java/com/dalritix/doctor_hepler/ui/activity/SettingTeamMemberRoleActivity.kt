/*
 * Lets the user pick a team role for one medical member and send it to the server. The member
 * arrives in the launching intent, and the role list loads from the network into a single-choice
 * adapter. Pressing confirm opens a notice dialog naming the member and the chosen role. Accepting
 * it runs two requests in order: getTeamId fetches the team, then setRole posts the assignment
 * using the member in item and the adapter's lastSelectedPos.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.RoleInfo
import com.dalritix.doctor_hepler.model.TeamInfo
import com.dalritix.doctor_hepler.model.UserMedical
import com.dalritix.doctor_hepler.ui.MainActivity
import com.dalritix.doctor_hepler.ui.adapter.RoleSettingAdapter
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_setting_team_member.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/*
*
* 设置团队人员角色
*
*
* */
class SettingTeamMemberRoleActivity:BaseActivity(){

    /**
     * The adapter's lastSelectedPos is the only record of the chosen role. Both the confirm dialog
     * text and setRole read it.
     */
    val adapter = RoleSettingAdapter(R.layout.item_set_role)
    lateinit var item:UserMedical


    override fun init(savedInstanceState: Bundle?) {
        // The cast is to a non-null type, so the activity must be started with a "data" bundle
        // holding a UserMedical under "item".
        item = intent.getBundleExtra("data")?.getSerializable("item") as UserMedical

        toolBarForSettingRole.addLeftBackImageButton().setOnClickListener{
            finish()
        }
        toolBarForSettingRole.setTitle(getString(R.string.role_setting))

        recyclerViewForSettingRole.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        // A tapped row becomes the selection that confirm and setRole later read.
        recyclerViewForSettingRole.adapter  = adapter.apply {
            setOnItemClickListener { _, view, position ->
                setSelectedPos(position)
            }
        }

        getDataFromNet()

        confirmButton.setOnClickListener{
            val dialog = NoticeDialog()
            val bundle = Bundle()

            val selected = adapter.getItem(adapter.lastSelectedPos)!!
            val content = String.format(getString(R.string.confirm_send),item.realName,selected.roleName)
            bundle.putString("content", content)

            dialog.arguments = bundle
            // Accepting only starts getTeamId, because setRole needs the team id that request
            // returns.
            dialog.setOnConfirmListener { getTeamId() }
            dialog.show(supportFragmentManager, "NoticeDialog")
        }

    }

    fun getDataFromNet(){

        ApiService2.getMyTeamRoleList(object : ProgressDialogCallBack<ArrayList<RoleInfo>>(null){
            override fun onSuccess(t: ArrayList<RoleInfo>) {

               // setNewData replaces any earlier list with the server's roles.
               adapter.setNewData(t)

            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    fun getTeamId(){
        ApiService2.getTeamId(object :ProgressDialogCallBack<ArrayList<TeamInfo>>(Utils.createProgress(this)){
            override fun onSuccess(info: ArrayList<TeamInfo>?) {
                // Only the first team is used. An empty list stops the chain silently, with no
                // role sent and no message shown.
                if(info!!.size>0){
                    setRole(info[0].id)
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    fun setRole(teamId:String){
        // The request carries the member's id and existing role, the chosen role's id as teamRole,
        // and the fetched team id.
        val param :MutableMap<String,String> = mutableMapOf()
        param["userId"] = item.id
        param["role"] = item.role
        val selected = adapter.getItem(adapter.lastSelectedPos)!!
        param["teamRole"] = selected.id
        param["teamId"] = teamId

        ApiService2.setRoleForSelectedDoctor(param,object : ProgressDialogCallBack<String>(null){
            override fun onSuccess(t: String) {

                val parseResponseResult = Utils.parseResponseResult(t)
                // The server message is shown whatever the outcome. Only responseCode 0 moves on
                // to MainActivity.
                toast(parseResponseResult.responseMsg)

                if(parseResponseResult.responseCode==0){
                    startActivity<MainActivity>()
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }


    override fun getLayoutId(): Int {
       return R.layout.activity_setting_team_member

    }
}
