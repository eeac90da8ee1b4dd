/*
 * Shows the academic-assistant message feed as a chat-style list. Opening the screen first records
 * an access; only after that succeeds does the first page of access records load. Each page is
 * appended to allDataList. The whole list is then reversed, time-header items are interleaved, and
 * the result is pushed to the adapter. Pull-to-refresh requests the next page number, and a failed
 * request rolls the number back. Tapping a type-2 item opens its web link and sends a click log.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.dalritix.doctor.lib.DeviceUtils
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity1
import com.dalritix.doctor_hepler.common.MedicalFloatHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.HelperMsgModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.MedicineHelperAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

class MedicineHelperActivity : BaseToolbarActivity1() {
    /**
     * The adapter's data is rebuilt from allDataList, header items included, on every successful
     * load.
     */
    private val medicineHelperAdapter = MedicineHelperAdapter(mutableListOf())
    /**
     * Holds the raw records of every page fetched so far in arrival order. It is cleared only when
     * page 1 loads.
     */
    private val allDataList = mutableListOf<HelperMsgModel>()
    override fun initView() {
        setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.refreshLayout), true, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = medicineHelperAdapter
        medicineHelperAdapter.addFooterView(
            View(this).also {
                // A blank 20dp footer keeps space below the last message.
                it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(this, 20f))
            }
        )
        medicineHelperAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as? HelperMsgModel ?: return@setOnItemClickListener
            // Only itemType 2 reacts to taps. Malformed attach JSON is printed and ignored, but
            // scienceLogSave still runs.
            if (item.itemType == 2) {
                try {
                    val webLink = JSONObject(item.attach).optString("webLink")
                    if (!TextUtils.isEmpty(webLink)) {
                        AgentWebActivity.start(this, webLink, null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                scienceLogSave(item)
            }
        }
        medicineHelperAdapter.setEmptyView(
            Utils.createView(this, R.layout.data_empty_view, findViewById<RecyclerView>(R.id.recyclerView), "暂无相关内容哦！")
        )
        findViewById<QMUIRoundLinearLayout>(R.id.serviceBtn).setOnClickListener {
            HelperWebActivity.startPage(this, Api.HELPER_CENTER, null)
        }
    }

    override fun initData() {
        setTitle("学术管家")
        // The first findAccessRecord call runs from this request's success callback, so the list
        // stays empty if the access record fails to save.
        saveAccessRecord()
        MedicalFloatHelper.showShowMsgView(false)
    }

    override fun getLayoutId() = R.layout.activity_medicine_helper

    override fun pullData() {
        super.pullData()
        findAccessRecord()
    }

    /**
     * Ensures the jump to the last item happens only after the first successful load, not after
     * later pages.
     */
    private var initScrollToBottom = true

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The page number is raised before fetching; onError in findAccessRecord lowers it again
        // so a retry asks for the same page.
        mPageIndex++
        pullData()
        finishRefresh(refreshLayout, 5)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Unlike onRefresh, this leaves mPageIndex alone and relies on the base reSetLoadMore
        // before reloading.
        reSetLoadMore()
        pullData()
        finishLoadMore(refreshLayout, 5)
    }

    private fun saveAccessRecord() {
        ApiService.saveAccessRecord(User.getSelf().id, object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(result: String) {
                Log.d("BaseActivity", "onSuccess: $result")
                findAccessRecord()
            }
        })
    }

    private fun findAccessRecord() {
        // An empty adapter means nothing is shown yet, so paging restarts at 1 and the success
        // branch clears allDataList.
        if (medicineHelperAdapter.data.size == 0) mPageIndex = 1
        ApiService.findAccessRecord(User.getSelf().id, User.getSelf().userName,
            mPageIndex, mPageSize, object : ProgressDialogCallBack<List<HelperMsgModel>>(Utils.createProgress(this)) {
                override fun onSuccess(result: List<HelperMsgModel>) {
                    if (mPageIndex == 1) {
                        allDataList.clear()
                    }
                    allDataList.addAll(result)
                    // After pages 1 and 2, reversing puts page 2's records first. The first record
                    // of page 1 ends up last, which is where the initial scroll lands.
                    val dataList = groupsForTime(allDataList.reversed())
                    medicineHelperAdapter.setNewData(dataList)
                    if (initScrollToBottom) {
                        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(dataList.size - 1)
                        initScrollToBottom = false
                    }
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    // Never drops below 1, so a failed first page keeps index 1.
                    if (mPageIndex > 1) mPageIndex--
                }
            })
    }

    /**
     * Every createTime must match "yyyy-MM-dd HH:mm:ss". Otherwise SimpleDateFormat.parse throws
     * and the whole load callback fails.
     */
    private fun groupsForTime(dataList: List<HelperMsgModel>): List<HelperMsgModel> {
        var lastDate: Date? = null
        val nowDate = Calendar.getInstance(Locale.CHINA).also {
            it.time = Date()
        }
        val list = mutableListOf<HelperMsgModel>()
        dataList.forEach {
            val task = Calendar.getInstance(Locale.CHINA).also { item ->
                item.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(it.createTime)!!
            }
            // Label choice: same year and day gives "14:05", same year on another day gives
            // "03月08日 14:05", and another year gives the full "2019年03月08日 14:05" form.
            val date = if (task.get(Calendar.YEAR) == nowDate.get(Calendar.YEAR)) {
                if (task.get(Calendar.DAY_OF_YEAR) == nowDate.get(Calendar.DAY_OF_YEAR)) {
                    SimpleDateFormat("HH:mm", Locale.CHINA).format(task.time)
                } else {
                    SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(task.time)
                }
            } else {
                SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(task.time)
            }
            // a time header goes before a message more than five minutes away from the previous one
            if (abs(task.time.time - (lastDate?.time ?: 0L)) > 5 * 60000) {
                val previousDate = lastDate
                var showTime = true
                if (previousDate != null) {
                    val oldDate = Calendar.getInstance(Locale.CHINA).also { old ->
                        old.time = previousDate
                    }
                    // A header is dropped only for a message from a past year whose day-of-year
                    // equals the previous message's. The previous message's year is not compared.
                    if (task.get(Calendar.YEAR) != nowDate.get(Calendar.YEAR)
                        && task.get(Calendar.DAY_OF_YEAR) == oldDate.get(Calendar.DAY_OF_YEAR)
                    ) {
                        showTime = false
                    }
                }
                if (showTime) {
                    list.add(
                        HelperMsgModel().also { data ->
                            data.msgType = "time"
                            // The header reuses createTime to carry the already-formatted label,
                            // and msgType "time" tells it apart from real messages.
                            data.createTime = date
                        }
                    )
                }
            }
            list.add(it)
            // This is updated after every message, so each gap is measured from the immediately
            // previous message, not from the last header.
            lastDate = task.time
        }
        return list
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MedicineHelperActivity::class.java))
        }
    }

    private fun scienceLogSave(item: HelperMsgModel) {
        // Sends a click log with device details and the tapped item's business and source fields.
        // The response is ignored and no progress dialog is shown.
        ApiService.scienceLogSave(
            JsonObject().also {
                it.addProperty("userId", User.getSelf().id)
                // deviceId is filled with the phone model from DeviceUtils, not with a per-device
                // identifier.
                it.addProperty("deviceId", DeviceUtils.getPhoneModel())
                it.addProperty("deviceType", "phone")
                it.addProperty("deviceBrand", DeviceUtils.getDeviceManufacturer())
                it.addProperty("osType", "Android")
                it.addProperty("osVersion", DeviceUtils.getVersionRelease())

                it.addProperty("businessId", item.businessId)
                it.addProperty("businessType", item.businessType)
                it.addProperty("businessSource", item.businessSource)
                it.addProperty("msgSourceId", item.msgSourceId)
                it.addProperty("msgSourceType", item.msgSourceType)
                it.addProperty("sppPopId", item.sppPopId)
                it.addProperty("targetType", "1")
            }.toString(), object : ProgressDialogCallBack<String>(null) {
                override fun onSuccess(result: String) {
                }
            })
    }
}
