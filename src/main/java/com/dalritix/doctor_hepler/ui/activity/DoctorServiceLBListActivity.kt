/*
 * Lists the doctor's medical services page by page, lets the user mark exactly one, and posts it
 * with the current patient and doctor as JSON. initView wires the refresh layout and list, then
 * calls pullData for the first page; refresh and load-more re-enter pullData with the base class's
 * page index. A tap on an item sets isSelect on that item and clears it on all others. The send
 * button then turns the selected item into a request body built by jsonObject, and a response code
 * of 0 closes the screen.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.medical.model.MedicalModel
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.DoctorServiceLBListAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 选择医疗服务并发送
 */
class DoctorServiceLBListActivity : BaseToolbarActivity() {
    override fun getLayoutId() = R.layout.activity_doctor_service_lb_list

    companion object {
        /**
         * Intent extra key for the service type that pullData reads back and passes to the list
         * request.
         */
        const val TYPE = "Type"

        @JvmStatic
        fun start(context: Context, info: PatientInfo?, type: String) {
            val intent = Intent(context, DoctorServiceLBListActivity::class.java)
                .putExtra("data", info)
                .putExtra(TYPE, type)
            context.startActivity(intent)
        }
    }

    /**
     * Shared by the click handler, sendMedicalService and both paging callbacks, so the selection
     * lives in the isSelect flags of its MedicalModel items.
     */
    val adapter = DoctorServiceLBListAdapter()
    override fun initData() {
    }


    override fun initView() {
        setTitle("选择服务")
        hideEmptyView()
        mSmartRefreshLayout = findViewById(R.id.refreshLayout)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpacingDecoration(
                0, AutoSizeUtils.dp2px(this, 17f), false
            )
        )
        // Single selection: for a tap at position 2, only index 2 gets isSelect true and every
        // other item is cleared, then the whole list is redrawn.
        adapter.setOnItemClickListener { adapter, view, position ->
            adapter.data.forEachIndexed { index, obj ->
                (obj as MedicalModel).isSelect = index == position
            }
            adapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.sendBtn).isSelected = true
        }
        findViewById<TextView>(R.id.sendBtn).setOnClickListener {
            if (!findViewById<TextView>(R.id.sendBtn).isSelected) {
                Utils.toast("请选择服务")
            }
            sendMedicalService()
        }
        pullData()
    }

    private fun sendMedicalService() {
        // Uses the first selected item; with none selected json is null and no request is made.
        val json = adapter.data.find { (it as MedicalModel).isSelect }?.let { jsonObject(it) }
        if (json != null) {
            val progress = Utils.createProgress(this)
            ApiService.sendMedicalService(
                json.toString(),
                object : ProgressDialogCallBack<String>(progress) {
                    override fun onSuccess(t: String?) {
                        val result = Utils.parseResponseResult(t)
                        // A nonzero response code shows the server message and keeps the screen
                        // open so the user can send again.
                        if (result.responseCode != 0) {
                            Utils.toast(result.responseMsg)
                        } else {
                            Utils.toast("提交成功")
                            finish()

                        }
                    }
                })
        }
    }

    /**
     * Combines the chosen service with Entity.patientInfo and the logged-in User; when patientInfo
     * is null no properties are added and an empty object is returned.
     */
    private fun jsonObject(medicalModel: MedicalModel): JsonObject {
        val json = JsonObject()
        val patientInfo = com.dalritix.doctor_hepler.http.Entity.patientInfo
        val recentContactModels = com.dalritix.doctor_hepler.http.Entity.recentContactModelList
        // Finds the recent contact with the current patient's patientId, whose ID card value takes
        // precedence.
        val find = recentContactModels?.find {
            patientInfo?.patientId.equals(it.patientId)
        }
        if (patientInfo != null) {
            json.addProperty("type", medicalModel.type)
            json.addProperty("price", medicalModel.price.toString())
            json.addProperty("serviceId", medicalModel.id)
            json.addProperty("patientId", patientInfo.patientId)
            json.addProperty("patientName", patientInfo.patientName)
            json.addProperty("patientIcon", patientInfo.patientIcon)
            json.addProperty("doctorId", User.getSelf().id)
            json.addProperty("doctorName", User.getSelf().realName)
            json.addProperty("doctorIcon", User.getSelf().headIcon)
            // With no matching contact the patient's own idcardId is sent; with a match, the
            // contact's idcardId is sent, or an empty string when it is null.
            if (find == null) {
                json.addProperty("patientIdCardId", patientInfo.idcardId)
            } else {
                json.addProperty("patientIdCardId", find.idcardId ?: "")
            }
        }
        return json
    }

    /**
     * 执行分页请求
     */
    override fun pullData() {
        super.pullData()
        val type = intent.getStringExtra(TYPE)
        val doctorId = User.getSelf().id
        ApiService.myDrugChestList(
            "",
            doctorId, "1", type, mPageIndex,
            mPageSize, object : ProgressDialogCallBack<List<MedicalModel>>(
                Utils.createProgress(this)
            ) {
                override fun onSuccess(data: List<MedicalModel>?) {

                    finishRefresh()


                    finishLoadMore()
                    setHasMore(data)
                    // A refresh replaces the list and shows the empty view for a null or empty
                    // page; a load-more appends only non-null pages.
                    if (isRefresh) {
                        adapter.setNewData(data)
                        if (data == null || data?.size == 0) {
                            showEmptyView(adapter, this@DoctorServiceLBListActivity)
                        }
                    } else if (data != null) {
                        adapter.addData(data)
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    finishRefresh()
                    finishLoadMore()
                    if (e != null) {
                        Utils.toast(e.message)
                    }
                    if (isRefresh) {
                        showEmptyView(adapter, this@DoctorServiceLBListActivity)
                    }
                    // After a failed load-more the page index steps back, so the next attempt
                    // requests the same page; it never drops below 1.
                    if (mPageIndex > 1) mPageIndex--
                }
            })
    }

    override fun rootViewColor(): Int {
        return R.color.colorF5F5F5
    }
}
