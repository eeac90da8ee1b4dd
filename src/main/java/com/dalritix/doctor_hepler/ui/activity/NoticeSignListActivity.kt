/*
 * Lets the doctor move the patient named in a notice into one of their sign groups. initData
 * parses the notice, fills the patient header and loads the groups into SignListAdapter, and the
 * right-hand button opens a dialog that creates a group. Saving is a two-step chain: getOldGroupId
 * first fetches the patient's current group and stores it in item.oldGroupId, and only then does
 * modifyPatientGroup send the old and new ids. Both a new group and a successful move post
 * TAG_SIGN_LIST_UPDATE on EventBus, and a successful move also closes this screen and
 * NoticeActivity.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.AppManager
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.NoticeAttachItem
import com.dalritix.doctor_hepler.model.SignGroup
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.SignListAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_notice_sign_list.*

import org.jetbrains.anko.textColor
import org.simple.eventbus.EventBus

class NoticeSignListActivity : BaseToolbarActivity() {
    companion object {
        fun start(context: Context, item: NoticeAttachItem) {
            val intent = Intent(context, NoticeSignListActivity::class.java)
            intent.putExtra("data", JSON.toJSONString(item))
            context.startActivity(intent)
        }
    }

    /**
     * Both fields are set in initData, and the click handlers and network callbacks below read
     * them.
     */
    lateinit var adapter: SignListAdapter
    lateinit var item: NoticeAttachItem
    var mSheetDialog: BottomSheetDialog? = null
    override fun initView() {
        setTitle("分组")
        // addRightTextButton returns the button it adds, and that button is given the main color.
        addRightTextButton("新建") {
            createSignTeam()
        }.textColor = resources.getColor(R.color.main_color)
        hideEmptyView()

    }

    override fun initData() {
        item = JSON.parseObject<NoticeAttachItem>(intent.getStringExtra("data"), NoticeAttachItem::class.java)
        recyclerViewSign.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // 加载头像
        val iconDefault: Int
        val sex: String
        // Only "0" selects the female icon and label; any other value, including null, falls back
        // to the male ones.
        if ("0" == item.patientSex) {
            iconDefault = R.mipmap.icon_women
            sex = getString(R.string.sex_women)
        } else {
            iconDefault = R.mipmap.icon_man
            sex = getString(R.string.sex_man)
        }
        // An empty or null headIcon shows the default icon for the patient's sex instead.
        if (!TextUtils.isEmpty(item.headIcon)) {
            com.dalritix.doctor_hepler.common.ImageLoader.load(avatar, item.headIcon)
        } else {
            avatar.setImageResource(iconDefault)
        }

        patientName.text = item.patientName

        // The sex label, a " | " separator and the age make up one line.
        ageAndSex.text = "$sex | ${item.patientAge}"

        // The adapter gets the oldGroupId the notice carried when the screen opened, before
        // getOldGroupId fetches the current value.
        adapter = SignListAdapter(R.layout.item_string_check_box_sign, item.oldGroupId)
        recyclerViewSign.adapter = adapter

        //保存
        save.setOnClickListener {
            getOldGroupId()
        }
        // The tapped row goes to setSelectedPos, and saving later reads it back as
        // lastSelectedPos.
        adapter.setOnItemClickListener { adapter, _, position ->
            (adapter as SignListAdapter).setSelectedPos(position)
        }

        getSignTeamFromNet()

    }

    // 获取签约团队信息
    private fun getSignTeamFromNet() {
        //获取个人信息
        val userId = User.getSelf().id
        // No progress dialog is passed, so the groups load quietly and replace whatever list the
        // adapter held.
        ApiService2.getSignList(userId, object : ProgressDialogCallBack<ArrayList<SignGroup>>(null) {
            override fun onSuccess(t: ArrayList<SignGroup>) {
                adapter.setNewData(t)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    // 创建新的签约团队
    private fun createSignTeam() {
        DialogUtilsKt.createBottomGroupDialog(this) {
            // The dialog's callback passes its values as an indexable collection, and the first
            // entry is taken as the group name.
            val groupName = it[0] as String
            if (!TextUtils.isEmpty(groupName)) {
                createGroup(groupName)
            } else {
                Toast.makeText(this, "请输入分组名称", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun createGroup(groupName: String) {
        //获取个人信息
        val doctorId = User.getSelf().userMedicalInfo.userMedicalId
        // The server replies with the full group list, which replaces the adapter's data, and the
        // update event is posted so other listeners refresh.
        ApiService2.createSignGroup(doctorId, groupName, object : ProgressDialogCallBack<ArrayList<SignGroup>>(Utils.createProgress(this)) {
            override fun onSuccess(t: ArrayList<SignGroup>) {
                adapter.setNewData(t)
                EventBus.getDefault().post("TAG_SIGN_LIST_UPDATE", "TAG_SIGN_LIST_UPDATE")
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.showToast(e.toString())
            }
        })
    }

    // 改变患者分组
    private fun getOldGroupId() {
        // A value of -1 means no group is chosen; returning here keeps modifyPatientGroup from
        // indexing the list with it.
        if (adapter.lastSelectedPos==-1) {
            Toast.makeText(this, "请选择分组", Toast.LENGTH_SHORT).show()
            return
        }
        val params = LinkedHashMap<String, String>()
        params["userId"] = User.getSelf().userMedicalInfo.userMedicalId
        params["signId"] = item.signTeamId
        ApiService2.getPatientGroupId(params, object : ProgressDialogCallBack<String>(null) {

            override fun onError(e: ApiException?) {
                super.onError(e)
                // This message is shown when the exception or its message is null.
                val msg = e?.message ?: "服务器打盹了"
                Toast.makeText(this@NoticeSignListActivity, msg, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(t: String?) {

                val response = Utils.parseResponseResult(t)
                // Only a zero code stores the returned body as oldGroupId and goes on to the move;
                // any other code shows the server's message and stops.
                if (response.responseCode == 0) {

                    item.oldGroupId = response.responseBody
                    //修改分组
                    modifyPatientGroup()
                } else {
                    Utils.showToast(response.responseMsg)
                }

            }

        })
    }

    /**
     * Before this runs, lastSelectedPos must point at a row and item.oldGroupId should hold the
     * value getOldGroupId just fetched.
     */
    fun modifyPatientGroup() {

        // The values are typed Any because signIds holds a list while the other entries are
        // strings.
        val params = LinkedHashMap<String, Any>()
        params["userId"] = User.getSelf().userMedicalInfo.userMedicalId
        params["oldGroupId"] = item.oldGroupId
        // The group picked in the list becomes the patient's new group.
        val selectedGroup = adapter.data[adapter.lastSelectedPos]
        params["newGroupId"] = selectedGroup.id
        // A new list each call: signTeamIdList (none when started from a push) plus signTeamId.
        params["signIds"] = item.signTeamIdList.orEmpty() + item.signTeamId

        ApiService2.modifySignGroup(params, object : ProgressDialogCallBack<String>(null) {

            override fun onError(e: ApiException?) {
                super.onError(e)
                val msg = e?.message ?: "服务器打盹了"
                Toast.makeText(this@NoticeSignListActivity, msg, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(t: String?) {

                val response = Utils.parseResponseResult(t)

                if (response.responseCode == 0) {

                    Utils.showToast(getString(R.string.modify_groud_success))

                    // This is the same tag and payload that createGroup posts.
                    EventBus.getDefault().post("TAG_SIGN_LIST_UPDATE", "TAG_SIGN_LIST_UPDATE")

                    // NoticeActivity is closed before this screen, as in NoticeDetailActivity.
                    AppManager.getAppManager().finishActivityByName(NoticeActivity::class.java)
                    finish()
                } else {

                    Utils.showToast(response.responseMsg)
                }
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notice_sign_list
    }

}
