/*
 * Lets the user mark which of the current user's tags apply to one patient, then saves the choice.
 * The patient arrives through start as a Serializable extra under "data"; initData reads it, shows
 * the avatar, name and sex-age line, and loads the tag list, where tagContainsPatientFlag marks
 * membership. Taps only flip that flag locally. okButton sends the whole list, and on success
 * posts a TAG_NAME_CHANGE event, shows the server message and closes the screen.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.common.finish
import com.dalritix.doctor_hepler.common.showToastAll
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.PatientTagModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.PatientAddTagAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_patient_add_tag.*
import org.simple.eventbus.EventBus

class PatientAddTagActivity : BaseToolbarActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, info: PatientInfo) {
            val intent = Intent(context, PatientAddTagActivity::class.java).putExtra("data", info)
            context.startActivity(intent)
        }
    }

    /**
     * Null until initData runs, so the requests use info?.patientId.
     */
    var info: PatientInfo? = null
    val adapter = PatientAddTagAdapter()

    override fun getLayoutId(): Int = R.layout.activity_patient_add_tag
    override fun initView() {
        title = "添加标签"
        hideEmptyView()

        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as PatientTagModel
            // A null flag counts as false, so the first tap on such a tag marks it as applied.
            item.tagContainsPatientFlag = !(item.tagContainsPatientFlag ?: false)
            adapter.notifyDataSetChanged()
        }

        // Shown while the adapter has no tags; its button opens the screen for creating a new tag.
        val empty = LayoutInflater.from(this).inflate(R.layout.layout_patient_add_tag, null)
        empty.findViewById<View>(R.id.addTagTv).setOnClickListener {
            CreatePatientTagActivity.start(this)
        }
        adapter.emptyView = empty

        okButton.setOnClickListener {
            addPatientTags()
        }
    }

    override fun initData() {
        // The hard cast needs the "data" extra to be present, so this screen must be opened
        // through start.
        info = intent.getSerializableExtra("data") as PatientInfo
        ImageLoader.loadPatientAvatar(img_head, info?.sex, info?.headIcon)
        tv_nickname.setText(info?.userName)
        // A missing age is passed as an empty string rather than null.
        tv_male.setText(Entity.getSexAndAge(info?.sex, info?.age?.toString() ?: ""))

        getMedicalPatientTags()
    }


    private fun getMedicalPatientTags() {
        ApiService.getMedicalPatientTags(User.getSelf().id, info?.patientId,
                object : ProgressDialogCallBack<List<PatientTagModel>>(null){
                    override fun onSuccess(t: List<PatientTagModel>) {
                        adapter.setNewData(t)
                        // The group view is hidden when the server returns no tags.
                        group.visibility = if (t.size > 0) View.VISIBLE else View.GONE
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        Utils.toast(e)
                    }
                })
    }

    private fun addPatientTags() {
        // Every tag is sent, flagged or not, so the server receives the full set of choices, not
        // just the changes.
        ApiService.addPatientTags(User.getSelf().id, info?.patientId, adapter.data,
                object : ProgressDialogCallBack<String>(Utils.createProgress(this)){
                    override fun onSuccess(json: String) {
                        // Other screens subscribed to this tag can refresh their tag names.
                        EventBus.getDefault().post("TAG_NAME_CHANGE", "TAG_NAME_CHANGE")
                        // The parsed server result is shown as a toast, and the chain then
                        // finishes this activity.
                        Utils.parseResponseResult(json).showToastAll().finish(this@PatientAddTagActivity)
                    }
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        Utils.toast(e)
                    }
                })
    }

    override fun rootViewColor(): Int = R.color.colorF5F7F9
}
