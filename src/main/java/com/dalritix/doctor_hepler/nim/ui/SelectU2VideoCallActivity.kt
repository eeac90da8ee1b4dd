/*
 * Lets a doctor pick consultation members for a group video call, in one of two modes chosen only
 * by whether the launching intent carries the TYPE extra. Without it (first invite), taps toggle
 * members up to 8, a bottom sheet can trim the choice, and confirm builds a JSON array and starts
 * a group call through CallKitUI. With it (second invite), members already in the call (check ==
 * "1") are locked, and confirm returns the new ids and the JSON array as an activity result. Both
 * modes share outsideAdapter's items, whose isSelect flags are the only selection state; initData
 * fills them through fetchMember.
 */
package com.dalritix.doctor_hepler.nim.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.netease.yunxin.nertc.ui.CallKitUI
import com.netease.yunxin.nertc.ui.base.CallParam
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.TeamGroupModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.VideoConsultationModel
import com.dalritix.doctor_hepler.ui.adapter.SelectedUserAdapter
import com.dalritix.doctor_hepler.ui.adapter.VideoInviteAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 选择邀请
 */
class SelectU2VideoCallActivity : BaseToolbarActivity() {
    /**
     * Holds the member list loaded by fetchMember; the isSelect flag on its items is what every
     * count, summary and confirm path reads.
     */
    var outsideAdapter = VideoInviteAdapter()
    /**
     * Reused by each showBottomDialog call; it holds a separate list of the selected items, so
     * removing a row there does not unselect anyone until ok is tapped.
     */
    var selectedUserAdapter = SelectedUserAdapter();

    override fun initView() {
        setTitle("选择成员")
        findViewById<RecyclerView>(R.id.recyclerView).adapter = outsideAdapter;
        // Each tap is routed to setTwiceInvite or setFirstTime by mode, then the whole list is
        // redrawn so the toggled state shows.
        outsideAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as TeamGroupModel
            // In second-invite mode a member already in the call (check == "1") cannot be toggled,
            // so the tap is ignored.
            if (intent.hasExtra(TYPE)){
                if (item.check == "1"){
                    return@setOnItemClickListener
                }
            }

            if (intent.hasExtra(TYPE)) {
                setTwiceInvite(item)
            } else {
                setFirstTime(item)
            }
            adapter.notifyDataSetChanged()
        }
        if (intent.hasExtra(TYPE)) {
            //二次邀请
            findViewById<Group>(R.id.selectGroup).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.confirmButton1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.confirmButton1).setOnClickListener {
                // Ids of people already in the call, as passed by startForResult; a missing extra
                // gives an empty list.
                var insideIds: ArrayList<String> = intent.getStringArrayListExtra(IN_SIDE_IDS)?:arrayListOf()
                // Only newly invited ids are returned, so a selected member whose id is already
                // inside is left out.
                var newId = outsideAdapter.data.filter {
                    it.isSelect && !insideIds.contains(it.medicalId)
                }.map { it.medicalId }
                if (newId.isEmpty()) {
                    Utils.toast("请选择视频成员")
                    return@setOnClickListener
                }
                // The first element is the caller's own profile string from extJsonStr, followed
                // by every selected or already-in-call member, so the array describes the whole
                // call after the invite.
                val array = JsonArray().apply {
                    add(extJsonStr())
                    for (user in outsideAdapter.data) {
                        if (user.isSelect || user.check == "1") {
                            val isP = if (user.isPatient) "1" else "0"
                            add(JsonObject().apply {
                                addProperty("id", user.medicalId)
                                addProperty("doctorName", user.medicalName)
                                addProperty("headIcon", user.medicalIcon)
                                addProperty("userType", isP)
                            }.toString())
                        }
                    }
                }
                // Example: 4 people inside plus 6 new gives 10, which is over 9, so no result is
                // set and the screen stays open.
                if (insideIds.size + newId.size > 9){
                    Utils.toast("在通话的人数和邀请的人数大于9人")
                    return@setOnClickListener
                }
                // This local shadows the activity's intent; the caller reads the "data" and "ids"
                // keys from it.
                var intent = Intent()
                intent.putExtra("data",array.toString())
                intent.putStringArrayListExtra("ids",ArrayList(newId))
                setResult(RESULT_OK,intent)
                finish()
            }

        } else {
            //首次邀请
            findViewById<Group>(R.id.selectGroup).visibility = View.VISIBLE
            findViewById<TextView>(R.id.confirmButton1).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.selectText).setOnClickListener { showBottomDialog() }
            findViewById<ImageView>(R.id.morePic).setOnClickListener { showBottomDialog() }
            findViewById<TextView>(R.id.names).setOnClickListener { showBottomDialog() }
            findViewById<TextView>(R.id.confirmButton).setOnClickListener {
                // The ids hold only the chosen members; the caller's own id goes into CallParam
                // separately.
                var ids =
                    outsideAdapter.data.filter { it.isSelect }.map { it.medicalId }

                if (ids.isEmpty()) {
                    Utils.toast("请选择视频成员")
                    return@setOnClickListener
                }
                // Same layout as the second-invite array but built only from selected members,
                // with the caller's profile first.
                val array = JsonArray().apply {
                    add(extJsonStr())
                    for (user in outsideAdapter.data!!.filter { it.isSelect }) {
                        add(JsonObject().apply {
                            val isP = if (user.isPatient) "1" else "0"
                            addProperty("id", user.medicalId)
                            addProperty("doctorName", user.medicalName)
                            addProperty("headIcon", user.medicalIcon)
                            addProperty("userType", isP)
                        }.toString())
                    }
                }
                // The serialized array is passed as the call's extra data.
                var ext = array.toString()
                // 呼叫类型 2：视频通话
                var param = CallParam.CREATOR.createGroupCallParam(
                    2, User.getSelf().id, ids, null, ext
                )
                CallKitUI.startGroupCall(this, param)
                // Closes the picker once the call is launched.
                finish()
            }
        }

    }

    /**
     * Lists the current selection in a bottom sheet where rows can be removed; with nothing
     * selected the sheet is not shown at all.
     */
    private fun showBottomDialog() {
        val selectList = outsideAdapter.data.filter { it.isSelect }
        if (selectList.isEmpty()) {
            return
        }
        var view: View = LayoutInflater.from(this@SelectU2VideoCallActivity).inflate(
            R.layout.dialog_selected_u_list, null
        )
        var rv = view.findViewById<RecyclerView>(R.id.selectUserList)
        var tvNumber = view.findViewById<TextView>(R.id.number)
        rv.adapter = selectedUserAdapter;
        // The filter result is a new list, so removals below change only the sheet's copy, not
        // outsideAdapter's data.
        selectedUserAdapter.setNewData(selectList)
        tvNumber.text = "已选择：${selectList.size}人"
        var ok: QMUIRoundButton = view.findViewById(R.id.ok)
        // Any child click removes that row; every remaining item still has isSelect set, so the
        // new count equals the list size.
        selectedUserAdapter.setOnItemChildClickListener { adapter, view, position ->
            selectedUserAdapter.data.removeAt(position)
            var sizes = selectedUserAdapter.data.filter { it.isSelect }.size
            tvNumber.text = "已选择：${sizes}人"
            adapter.notifyDataSetChanged()
        }
        var bo = DialogUtils.showBottomSheetComm(this@SelectU2VideoCallActivity, view)
        // On ok, each main-list item stays selected only if it is still contained in the sheet's
        // list, and the summary row is rebuilt from the result.
        ok.setOnClickListener {
            bo?.dismiss()
            if (selectedUserAdapter.data.size > 0) {
                for (p in outsideAdapter.data) {
                    p.isSelect = selectedUserAdapter.data.contains(p)
                }
            } else {

                for (p in outsideAdapter.data) {
                    p.isSelect = false
                }
            }

            outsideAdapter.notifyDataSetChanged()
            setNameSizeValue(outsideAdapter.data.filter { it.isSelect })
        }
    }

    /**
     * 首次选择
     */
    private fun setFirstTime(it: TeamGroupModel) {
        // Adding is refused once 8 are selected (size > 7), while deselecting is always allowed
        // because !it.isSelect is false for a selected item.
        val filter = outsideAdapter.data.filter { it.isSelect }
        if (filter.size > 7 && !it.isSelect) {
            Utils.toast("最多可选8人")
            return
        }
        it.isSelect = !it.isSelect
        val selectList = outsideAdapter.data.filter { it.isSelect }
        // Refreshes the summary row and the confirm button for the new selection.
        setNameSizeValue(selectList)
    }

    /**
     * 二次邀请
     */
    private fun setTwiceInvite(it: TeamGroupModel) {
        // Members already in the call count toward the limit of 8 as well; example: 3 inside plus
        // 5 selected is 8, so tapping an unselected member is refused.
        val filter = outsideAdapter.data.filter { it.isSelect ||it.check == "1" }
        if (filter.size > 7 && !it.isSelect) {
            Utils.toast("最多可选8人")
            return
        }
        it.isSelect = !it.isSelect
        var selectList = outsideAdapter.data.filter { it.isSelect }
        val list = outsideAdapter.data.filter { it.check == "1" }
        // The label counts people in the call plus new picks out of 8, and the button looks
        // selected only while at least one new member is picked.
        if (selectList.isEmpty()) {
            findViewById<TextView>(R.id.confirmButton1).text = "开始视频（${list.size}/8）"
            findViewById<TextView>(R.id.confirmButton1).isSelected = false
        } else {
            var sizes = list.size + selectList.size
            findViewById<TextView>(R.id.confirmButton1).text = "开始视频（${sizes}/8）"
            findViewById<TextView>(R.id.confirmButton1).isSelected = true
        }
    }

    /**
     * 设置选择的部分
     */
    private fun setNameSizeValue(list: List<TeamGroupModel>) {
        // Shows at most three names followed by "..."; example: 5 selected gives "A , B , C ,
        // ...". Each name keeps a trailing " , ".
        var sizes = list.size
        var sb: StringBuilder = StringBuilder()
        if (list.size > 3) {
            for (i in 0 until 3) {
                sb.append(list.get(i).medicalName).append(" , ")
            }
            sb.append("...")
        } else {
            for (m in list) {
                sb.append(m.medicalName).append(" , ")
            }
        }
        // An empty selection resets the row to its placeholder texts and hides the more icon.
        if (list.isNotEmpty()) {
            findViewById<TextView>(R.id.selectText).text = "已选择：${sizes}人"
            findViewById<ImageView>(R.id.morePic).visibility = View.VISIBLE
            findViewById<TextView>(R.id.confirmButton).isSelected = true
            findViewById<TextView>(R.id.confirmButton).text = "开始视频（${sizes}/8）"
            findViewById<TextView>(R.id.names).text = sb.toString()
        } else {
            findViewById<TextView>(R.id.confirmButton).isSelected = false
            findViewById<TextView>(R.id.confirmButton).text = "开始视频（0/8）"
            findViewById<TextView>(R.id.selectText).text = "已选择"
            findViewById<TextView>(R.id.names).text = "最多可选择8人"
            findViewById<ImageView>(R.id.morePic).visibility = View.INVISIBLE

        }
    }

    override fun initData() {
        if (intent.hasExtra(TYPE)) {
            // Only the presence of TYPE matters here; the flag is set before any data arrives.
            outsideAdapter.isVideo = true
        }
        // The business id comes from the shared Entity.recentContactModel, falling back to an
        // empty string when there is none.
        var businessId = Entity.recentContactModel?.businessId ?: ""
        fetchMember(businessId)
    }

    private fun fetchMember(businessId: String) {
        // The progress dialog is handed to ProgressDialogCallBack, which ties it to the request.
        var dialog = Utils.createProgress(this)
        ApiService.videoConsultationMember(
            businessId,
            object : ProgressDialogCallBack<VideoConsultationModel>(dialog) {
                override fun onSuccess(t: VideoConsultationModel?) {
                    hideEmptyView()
                    try {
                        var newList = t?.memberListResult
                        // When inPatient is "1" the patient is added at index 0 with isPatient
                        // true, so confirm writes userType "1" for it; if memberListResult is null
                        // the add is skipped.
                        if (t?.inPatient == "1") {
                            var patient = TeamGroupModel().apply {
                                medicalName = t.patientInfo?.patientName
                                medicalIcon = t.patientInfo?.patientIcon
                                medicalId = t.patientInfo?.patientId
                                age = t.patientInfo?.age.toString()
                                sex = t.patientInfo?.sex
                                check = t.patientInfo?.check
                                isPatient = t?.inPatient == "1"
                            }
                            newList?.add(0, patient)
                        }
                        outsideAdapter.setNewData(newList)
                        // In second-invite mode the first label counts only members already in the
                        // call, and the button starts unselected.
                        if (intent.hasExtra(TYPE)) {
                            var data = outsideAdapter.data
                            val list = data.filter { it.check == "1" }
                            findViewById<TextView>(R.id.confirmButton1).text = "开始视频（${list.size}/8）"
                            findViewById<TextView>(R.id.confirmButton1).isSelected = false
                        }
                    } catch (e: Exception) {
                        // Any failure while building the list is only printed, so the list may
                        // stay empty without an error view.
                        e.printStackTrace()
                    }
                }

                // Shows the server message and the empty view instead of the list.
                override fun onError(e: ApiException) {
                    super.onError(e)
                    Utils.toast(e.message)
                    showEmptyView()
                }
            }
        )
    }

    /**
     * Builds the caller's profile as a JSON string, which becomes the first element of both invite
     * arrays and also carries the current business id and type.
     */
    private fun extJsonStr(): String {
        val user = User.getSelf()
        val userMedicalInfo = user.userMedicalInfo
        val contact = Entity.recentContactModel
        return JsonObject().apply {
            addProperty("id", user.id)
            addProperty("doctorName", user.realName)
            addProperty("sex", userMedicalInfo.sex)
            addProperty("headIcon", user.headIcon)
            addProperty("jobTitle", userMedicalInfo.jobTitle)
            addProperty("dept", userMedicalInfo.dept)
            addProperty("businessId", contact?.businessId)
            addProperty("businessType", contact?.type)
            addProperty("userType", "0") // 发起人是医生
        }.toString()
    }

    override fun getLayoutId(): Int {
        return R.layout.select_user_to_video_call
    }

    companion object {
        const val TYPE = "type"
        const val IN_SIDE_IDS = "insideIds"
        const val IDS = "ids"
        /**
         * Request code that startForResult uses, so the caller can match the returned result.
         */
        const val REQUEST_CODE = 1001
        const val BUSINESS_ID = "businessId"
        const val BUSINESS_TYPE = "businessType"

        /**
         * 二次点击
         */
        @JvmStatic
        fun startForResult(context: Activity, type: String, insideIds: java.util.ArrayList<String>) {
            // The presence of TYPE puts the screen into second-invite mode; its value is never
            // read.
            val intent = Intent(context, SelectU2VideoCallActivity::class.java)
                .putExtra(TYPE, type)
                .putExtra(IN_SIDE_IDS, insideIds)

            // The result carries "data" and "ids" extras when confirm succeeds.
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        @JvmStatic
        fun start(context: Context) {
            // Starts without extras, so the screen opens in first-invite mode.
            context.startActivity(Intent(context, SelectU2VideoCallActivity::class.java))
        }
    }
}
