/*
 * Searches for drugs, instruments and services and either adds a tapped one to the user's
 * collection or, in the two prescription modes, hands it back to the caller as a Medicine event.
 * The launch type picks the query: the prescription modes page through prescriptionQueryProductNew
 * and split results into chest and platform sections, while any other type calls searchProduct and
 * groups drugs, equipment and services under title rows. Every result lands in the shared mItems
 * list, which backs the MultiTypeAdapter and is also read by the batch-selection code. A tap may
 * first pass a pharmacy-state check and a server allergy check. Batch mode gathers the selected
 * drug ids, submits them in one request and then searches again.
 */
package com.dalritix.doctor_hepler.medical.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity1
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.Callback
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.showToastAll
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.custome.Result
import com.dalritix.doctor_hepler.medical.model.MedicalModel
import com.dalritix.doctor_hepler.model.AddDrugModel
import com.dalritix.doctor_hepler.model.AllergicHistoryModel
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.MyMedicalSearchModel
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.PharmacyStatus
import com.dalritix.doctor_hepler.model.SearchMedicalModel
import com.dalritix.doctor_hepler.model.TitleType
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.MedicalItem
import com.dalritix.doctor_hepler.ui.adapter.MedicalTitleItem
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import me.drakeet.multitype.MultiTypeAdapter

import org.simple.eventbus.EventBus

class SearchMedicalActivity : BaseToolbarActivity1(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Renders mItems as a mix of TitleType header rows and MedicalModel rows; both types are
     * registered in initData before any items are set.
     */
    private val mMultiTypeAdapter = MultiTypeAdapter()
    /**
     * Shared, mutable result list; it is rebuilt on page 1 and appended to on later pages, and the
     * selection helpers filter it for MedicalModel rows.
     */
    private val mItems = mutableListOf<Any>()
    /**
     * Keyword captured by searchData; each response compares the word it was sent with against
     * this value and drops itself if they differ, so a late reply to an older query cannot
     * overwrite newer results.
     */
    private var mWord: String? = null
    private val mMedicalItem = MedicalItem(this)

    /**
     * Parsed from the "data" extra in initData; stays null when no JSON was passed, which skips
     * the server allergy check in onItemClick.
     */
    private var mAllergicList: List<AllergicHistoryModel>? = null
    private var mType: Int = 0
    private var mPatientInfo: PatientInfo? = null
    /**
     * Kept so the dialog's own cancel view can dismiss it.
     */
    private var mDialog: AlertDialog?=null

    companion object {
        private const val TYPE = "type"
        private const val PATIENT_INFO = "patientInfo"
        /**
         * Sent unchanged as the first argument of prescriptionQueryProductNew.
         */
        private const val HOSP_CODE = "y000000YN0001"
        /**
         * Launch types that switch the hint, the query used by searchData and what a tap does in
         * onItemClick; any other value uses searchProduct and addMedical.
         */
        const val MY_PRESCRIPTION_MEDICAL_TYPE = 1002
        const val MY_PRESCRIPTION_INSTRUMENT_TYPE = 1003
        @JvmOverloads
        fun start(context: Context, type: Int = 0) {
            start(context, null, type, null)
        }

        fun start(context: Context, type: Int, patientInfo: PatientInfo?) {
            start(context, null, type, patientInfo)
        }

        /**
         * Full form used by the other two overloads; json is expected to be a JSON array of
         * AllergicHistoryModel, and patientInfo is read back with getSerializableExtra in
         * initData.
         */
        fun start(context: Context, json: String?, type: Int, patientInfo: PatientInfo?) {
            val intent = Intent(context, SearchMedicalActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra("data", json)
            intent.putExtra(PATIENT_INFO, patientInfo)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_search_medical

    override fun initView() {
        setTitle("添加")
    }

    /**
     * Switches batch-select mode: turning it on clears the selection of every non-chest row, and
     * both directions relabel the right button, show or hide the bottom bar and margin view, and
     * redraw the whole list. For tenants without the right button only the views change.
     */
    var mIsShowSelectView = false
        set(value) {
            field = value
            if (field) {
                mRightTextButton?.text = "完成"
                // changeSelectStat also calls selectChange, so the selected-count text is cleared
                // when batch mode is entered.
                changeSelectStat(false)
            } else {
                mRightTextButton?.text = "批量选择"
            }
            findViewById<RelativeLayout>(R.id.selectBottomRl).visibility =
                if (mIsShowSelectView) View.VISIBLE else View.GONE
            findViewById<View>(R.id.marginView).visibility =
                if (!mIsShowSelectView) View.GONE else View.VISIBLE
            mMultiTypeAdapter.notifyDataSetChanged()
        }

    override fun initData() {
        // Adds the right button before extras are read; the button's handler reads mItems only
        // when tapped, so no search result is needed yet.
        setRightBtnText()
        mType = intent.getIntExtra(TYPE, 0)
        val data = intent.getStringExtra("data")
        mPatientInfo = intent.getSerializableExtra(PATIENT_INFO) as PatientInfo?
        when (mType) {
            MY_PRESCRIPTION_MEDICAL_TYPE -> edit?.hint = "请输入药品名称"
            MY_PRESCRIPTION_INSTRUMENT_TYPE -> edit?.hint = "请输入器械名称"
        }
        // TextUtils.isEmpty covers both a missing extra and an empty string.
        if (!TextUtils.isEmpty(data)) {
            mAllergicList = Gson().fromJson(data, object : TypeToken<List<AllergicHistoryModel>>() {
            }.type)
        }
        // The listener gets a list whose first element is the tapped model. A status of "1" or
        // null proceeds; any other status only shows the alertBottomMedical dialog. Types "0" and
        // "1" go through pharmacyOrders first, which calls back on success, after its dialog or on
        // error.
        mMedicalItem.setListener {
            val medicalModel = it[0] as MedicalModel
            if (medicalModel.status == "1" || medicalModel.status == null){
                when (medicalModel.type) {
                    "0", "1" -> {
                        pharmacyOrders(medicalModel){
                            onItemClick(medicalModel)
                        }
                    }
                    else -> {
                        onItemClick(medicalModel)
                    }
                }
            }else{
                DialogUtilsKt.alertBottomMedical(this)
            }
        }
        mMultiTypeAdapter.register(MedicalModel::class.java, mMedicalItem)
        mMultiTypeAdapter.register(TitleType::class.java, MedicalTitleItem())
        recyclerView.adapter = mMultiTypeAdapter
        // Returning false leaves the editor's default action handling in place after the search
        // starts.
        edit?.setOnEditorActionListener { _, actionId, _ ->
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                search()
            }
            false
        }
        searchTv.setOnClickListener { search() }

        // Only logs; typing does not search, and mWord changes only when searchData runs.
        edit?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.d("TAG", "onTextChanged: s $s mWord $mWord")
            }
        })
        setRefreshLayout(refreshLayout, true, true)
        searchImg.setOnClickListener { search() }
        // Flips the select-all flag, then relabels the button and applies the new state to all
        // non-chest rows.
        findViewById<TextView>(R.id.selectAllTv).setOnClickListener {
            mIsSelectAll = !mIsSelectAll
            updateAllSelectStatus()
        }
        findViewById<TextView>(R.id.submitTv).setOnClickListener {
            // Collects drugId of every selected row in list order; an empty result shows a toast
            // instead of sending a request.
            val mutableList = mItems.filterIsInstance<MedicalModel>().filter { model -> model.isSelect }.map {model-> model.drugId}
            if(mutableList.isNotEmpty()){
                batchAddDrugChest(mutableList)
            } else {
                Utils.showToast("请选择需要添加的药品或器械")
            }
        }
        // Runs the first query immediately, using whatever the edit field currently holds.
        searchData()
    }

    /**
     * Also updated by selectChange(true) after searchProduct results are loaded, so the label
     * matches the new list.
     */
    private var mIsSelectAll = false

    private fun updateAllSelectStatus() {
        findViewById<TextView>(R.id.selectAllTv).text = if (mIsSelectAll) "取消" else "全选"
        changeSelectStat(mIsSelectAll)
        mMultiTypeAdapter.notifyDataSetChanged()
    }

    /**
     * Rows with chestFlag set are skipped, so they keep their current selection state. The counter
     * is refreshed here, but the adapter is not notified; callers do that.
     */
    private fun changeSelectStat(selectStat: Boolean) {
        mItems.filterIsInstance<MedicalModel>()
            .filter { model ->  !model.chestFlag }
            .forEach {
                it.isSelect = selectStat
            }
        selectChange()
    }

    private var mRightTextButton: Button? = null

    /**
     * Tenants for which isECNTenant is true get no button, so mRightTextButton stays null and
     * batch mode cannot be toggled from the toolbar.
     */
    private fun setRightBtnText() {
        if (User.getSelf().isECNTenant) return
        mRightTextButton = mTopBar.addRightTextButton("批量选择", QMUIViewHelper.generateViewId())
        mRightTextButton?.setOnClickListener {
            // Batch mode needs at least one MedicalModel row; header rows alone do not count.
            if (mItems.filterIsInstance<MedicalModel>().isEmpty()){
                Utils.toast("未查询到数据，不可进行批量处理")
            }else{
                mIsShowSelectView = !mIsShowSelectView
            }
        }
    }

    /**
     * Shows the selected count, or blank text when none are selected. When selectAllStatus is
     * true, the select-all label and flag follow whether every row is selected: 5 of 5 gives the
     * cancel label and mIsSelectAll true, while 3 of 5 gives the select-all label and false.
     */
    fun selectChange(selectAllStatus:Boolean = false) {
        val total = mItems.filterIsInstance<MedicalModel>().count()
        val selected = mItems.filterIsInstance<MedicalModel>().filter {
            it.isSelect
        }.count()

        findViewById<TextView>(R.id.selectNumTv).text ="已选择"+selected+"数据"
        if (selected == 0){
            findViewById<TextView>(R.id.selectNumTv).text =""
        }
        if (selectAllStatus){
            findViewById<TextView>(R.id.selectAllTv).text = if (total != selected) "全选" else "取消"
            mIsSelectAll =total == selected
        }
    }

    /**
     * In the prescription modes the tapped model becomes a Medicine that is posted to the caller
     * before this screen closes; in every other mode it is added to the collection through
     * addMedical.
     */
    private fun onItemClick(medicalModel: MedicalModel) {
        if (mType == MY_PRESCRIPTION_MEDICAL_TYPE
            || mType == MY_PRESCRIPTION_INSTRUMENT_TYPE
        ) {
            val medicalBean = transitionBean(medicalModel)
            val allergicList = mAllergicList
            //有过敏史时先由服务端校验，返回数据则弹框提示
            if (!allergicList.isNullOrEmpty()) {
                // Allergy codes and names go as parallel arrays built from the same list, so index
                // i of each refers to one allergy; the drug arrays hold just the tapped drug.
                val map = HashMap<String, Any>().apply {
                    this["allergicCodeArr"] = allergicList.map { it.code }.toTypedArray()
                    this["allergicArr"] = allergicList.map { it.name }.toTypedArray()
                    this["drugIdArr"] = arrayOf(medicalBean.id)
                    this["drugArr"] = arrayOf(medicalBean.genericName)
                }
                val json = Gson().toJson(map)
                val progress = Utils.createProgress(this)
                ApiService.postAllergicHistory(
                    json,
                    object : ProgressDialogCallBack<String>(progress) {
                        override fun onSuccess(t: String?) {
                            val result = Gson().fromJson(t, Result::class.java)
                            // Non-null data means the server found a conflict: the message is
                            // shown in a dialog and the screen stays open without posting
                            // anything. Null data is treated as a pass.
                            if (result.data != null) {
                                val dialogView =
                                    LayoutInflater.from(this@SearchMedicalActivity).inflate(R.layout.dialog_alert_msg_dialog, null)
                                val cancel = dialogView.findViewById<View>(R.id.cancel)
                                cancel.setOnClickListener {
                                    mDialog?.dismiss()
                                }
                                dialogView.findViewById<TextView>(R.id.msg).text = result.msg
                                mDialog = AlertDialog.Builder(this@SearchMedicalActivity)
                                    .setView(dialogView)
                                    .show()
                            } else {
                                // Subscribers registered for the EVENT_MEDICINE tag receive the
                                // Medicine before the activity finishes.
                                EventBus.getDefault().post(medicalBean, "EVENT_MEDICINE")
                                finish()
                            }
                        }
                    })
            } else {
                EventBus.getDefault().post(medicalBean, "EVENT_MEDICINE")
                finish()
            }
        } else {
            addMedical(medicalModel)
        }
    }

    /**
     * drugId fills both id and productId, and drugName fills both productName and genericName;
     * genericName is what the allergy check sends as the drug name.
     */
    private fun transitionBean(medicalModel: MedicalModel): Medicine {
        return Medicine().apply {
            id = medicalModel.drugId
            agentName = medicalModel.pharmacyName
            companyName = medicalModel.companyName
            price = medicalModel.price.toString()
            productId = medicalModel.drugId
            productName = medicalModel.drugName
            sellUnit = medicalModel.packagingUnit
            spec = medicalModel.specifications
            genericName = medicalModel.drugName
        }
    }

    /**
     * These getters call findViewById on every access rather than caching the views.
     */
    private val edit: EditText?
        get() = findViewById(R.id.edit)
    private val searchTv: TextView
        get() = findViewById(R.id.searchTv)
    private val refreshLayout: SmartRefreshLayout
        get() = findViewById(R.id.refreshLayout)
    private val recyclerView: RecyclerView
        get() = findViewById(R.id.recyclerView)
    private val searchImg:ImageView
        get() = findViewById(R.id.searchImg)

    /**
     * Trims leading and trailing characters up to the space character, so whitespace-only input
     * becomes an empty keyword. Medical type sends "0" and instrument type sends "1" as the
     * patientType argument.
     */
    private fun searchData() {
        mWord = edit?.text.toString().trim { it <= ' ' }
        when (mType) {
            MY_PRESCRIPTION_MEDICAL_TYPE -> prescriptionQueryProduct("0")
            MY_PRESCRIPTION_INSTRUMENT_TYPE -> prescriptionQueryProduct("1")
            else -> searchMedical()
        }
    }

    /**
     * The model's type is sent as the add origin. On success a refresh_medical event is posted,
     * and the first row with the same drugId gets chestFlag set and is redrawn in place.
     */
    private fun addMedical(medicalModel: MedicalModel) {
        val userId = User.getSelf().id
        val drugId = medicalModel.drugId
        val addOrigin = medicalModel.type
        val progressDialog = Utils.createProgress(this)
        ApiService.addMedical(
            userId,
            drugId,
            addOrigin,
            object : ProgressDialogCallBack<MedicalModel>(progressDialog) {
                override fun onSuccess(model: MedicalModel?) {
                    EventBus.getDefault().post("refresh_medical", "refresh_medical")
                    Toast.makeText(this@SearchMedicalActivity, "添加成功", Toast.LENGTH_SHORT).show()
                    val index = mItems.indexOfFirst {
                        return@indexOfFirst it is MedicalModel && it.drugId == medicalModel.drugId
                    }
                    if (index != -1) {
                        Log.d("BaseActivity", "onSuccess:index: $index")
                        (mItems[index] as MedicalModel).chestFlag =true
                        mMultiTypeAdapter.notifyItemChanged(index)
                    }
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    Toast.makeText(this@SearchMedicalActivity, e.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Returns without showing anything if there is no current user. Missing coordinates are sent
     * as empty strings, and a fixed page of 1 with size 50 is requested.
     */
    private fun searchMedical() {
        val user = User.getSelf() ?: return
        val latitude = getLatitude(user)
        val longitude = getLongitude(user)
        showLoadingView()
        val requestWord = mWord
        ApiService.searchProduct(mWord, user.id, longitude, latitude, 1, 50,
            object : ProgressDialogCallBack<String>(null) {
                override fun onSuccess(t: String?) {
                    // A stale reply returns here, before the loading view is hidden or the refresh
                    // state is finished.
                    if (requestWord != mWord) return
                    hideLoadingView()
                    val responseModel = Gson().fromJson<Result<List<SearchMedicalModel>>>(
                        t, object : TypeToken<Result<List<SearchMedicalModel>>>() {}.type
                    )
                    // The response data is read as exactly three entries in a fixed order: drugs
                    // at index 0, equipment at 1 and services at 2.
                    val drugModel = responseModel.data[0]
                    val equipmentModel = responseModel.data[1]
                    val serviceModel = responseModel.data[2]
                    // The empty view appears only when all three groups are empty; one non-empty
                    // group is enough to show the list.
                    if (drugIsEmpty(drugModel) && equipmentIsEmpty(equipmentModel) && serviceIsEmpty(
                            serviceModel
                        )
                    ) {
                        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        // Groups are appended in a fixed order and empty groups get no header. For
                        // example, 3 drugs, no equipment and 2 services give 7 rows: header, 3
                        // drugs, header, 2 services.
                        mItems.clear()
                        if (drugModel.drug != null && drugModel.drug.size > 0) {
                            mItems.add(TitleType("相关药品"))
                            mItems.addAll(drugModel.drug)
                        }
                        if (equipmentModel.equipment != null && equipmentModel.equipment.size > 0) {
                            mItems.add(TitleType("相关器械"))
                            mItems.addAll(equipmentModel.equipment)
                        }
                        if (serviceModel.service != null && serviceModel.service.size > 0) {
                            mItems.add(TitleType("相关服务"))
                            mItems.addAll(serviceModel.service)
                        }
                        mMultiTypeAdapter.setItems(mItems)
                        mMultiTypeAdapter.notifyDataSetChanged()
                        // Passing true resyncs the select-all label and flag with the new rows.
                        selectChange(true)
                    }

                    finishSearchView()
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE

                    hideLoadingView()
                    finishSearchView()
                }
            })
    }

    /**
     * Each step of the chain may be null; any missing link yields an empty string rather than
     * null.
     */
    private fun getLongitude(user: User?): String {
        val userMedicalOrg = user?.userMedicalOrg
        val yznHosp = userMedicalOrg?.yznHosp
        val longitude = yznHosp?.longitude
        return longitude ?: ""
    }

    private fun getLatitude(user: User?): String {
        val userMedicalOrg = user?.userMedicalOrg
        val yznHosp = userMedicalOrg?.yznHosp
        val latitude = yznHosp?.latitude
        return latitude ?: ""
    }

    private fun showLoadingView() {
        findViewById<LinearLayout>(R.id.loadingView).visibility = View.VISIBLE
    }

    private fun hideLoadingView() {
        findViewById<LinearLayout>(R.id.loadingView).visibility = View.GONE
    }

    /**
     * Pages with mPageIndex and mPageSize. Page 1 clears the list and adds the chest section once;
     * platform rows are tagged and appended under a single header. For example, page 1 with 2
     * chest and 10 platform rows gives 14 items, and a page 2 with 10 more platform rows gives 24.
     */
    private fun prescriptionQueryProduct(patientType: String) {
        showLoadingView()
        val patientId = mPatientInfo?.patientId ?: ""
        val businessId = mPatientInfo?.businessId ?: ""
        val requestWord = mWord
        ApiService.prescriptionQueryProductNew(
            HOSP_CODE, mWord, User.getSelf().id,
            patientType, patientId, businessId,
            mPageIndex, mPageSize, object : ProgressDialogCallBack<MyMedicalSearchModel>(null) {
                override fun onSuccess(model: MyMedicalSearchModel) {
                    if (requestWord != mWord) return
                    hideLoadingView()
                    // The empty view is used only for page 1; an empty later page falls through
                    // and simply re-sets the current items.
                    if (mPageIndex == 1 && isEmpty(model)) {
                        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        if (mPageIndex == 1) {
                            mItems.clear()
                        }
                        if (mPageIndex == 1 && model.chest != null && model.chest.size > 0) {
                            markMedical("chest", model.chest)
                            mItems.add(TitleType("我的药箱"))
                            mItems.addAll(model.chest)
                        }

                        if (model.platform != null) {
                            markMedical("platform", model.platform)
                            if (mPageIndex == 1) {
                                // Before the header is added, any existing platform header and
                                // every row tagged "platform" is removed, so page 1 never ends up
                                // with a second platform section.
                                val listIterator = mItems.listIterator()
                                while (listIterator.hasNext()) {
                                    val next = listIterator.next()
                                    if (next is TitleType) {
                                        if ("其他药品" == next.title) {
                                            listIterator.remove()
                                        }
                                    } else if (next is MedicalModel) {
                                        if ("platform" == next.source) {
                                            listIterator.remove()
                                        }
                                    }
                                }
                                mItems.add(TitleType("其他药品"))
                            }
                            mItems.addAll(model.platform)
                        }
                        mMultiTypeAdapter.setItems(mItems)
                        mMultiTypeAdapter.notifyDataSetChanged()
                    }
                    hasMore(model)
                    finishSearchView()
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    // Undoes the increment made in onLoadMore, so the next load-more asks for the
                    // same page again.
                    if (mPageIndex > 1) mPageIndex--
                    hideLoadingView()
                    finishSearchView()
                }
            })
    }

    /**
     * Asks for the status of the model's pharmacy. If any returned status has sleepFlag true and a
     * branchAgentId matching the pharmacy, a confirmation dialog runs the callback; otherwise, and
     * also on error, the callback runs at once, so a failed status request never blocks the tap.
     */
    private fun pharmacyOrders(medicalModel: MedicalModel, callback: Callback){
        val pharmacyIdArr = arrayListOf(medicalModel.pharmacyId)
        ApiService.pharmacyOrders(
            pharmacyIdArr,
            object :
                ProgressDialogCallBack<List<PharmacyStatus>>(Utils.createProgress(this)) {
                override fun onSuccess(t: List<PharmacyStatus>?) {
                    val pharmacyList: List<PharmacyStatus>? =
                         t?.filter {
                             it.sleepFlag == true && medicalModel.pharmacyId == it.branchAgentId
                            }

                    if ((pharmacyList?.size ?: 0) > 0) {
                        DialogUtilsKt.alertBottomPharmacyOrder(this@SearchMedicalActivity){
                            callback.call()
                        }
                    } else {
                        callback.call()
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    callback.call()
                }
            })
    }

    private var mHasMore = true
    /**
     * A null model or a null platform list ends paging. Otherwise more pages are expected only
     * when the model's pageSize equals mPageSize: with mPageSize 20, a pageSize of 20 keeps
     * loading and 7 stops.
     */
    private fun hasMore(model: MyMedicalSearchModel?) {
        if (model == null) {
            mHasMore = false
            return
        }
        if (model.platform == null) {
            mHasMore = false
            return
        }
        mHasMore = model.pageSize == mPageSize
    }

    /**
     * Both are called because either a refresh or a load-more may be the one in progress.
     */
    private fun finishSearchView() {
        mSmartRefreshLayout.finishRefresh()
        mSmartRefreshLayout.finishLoadMore()
    }

    /**
     * Changes the models in place; the source tag is what the page-1 cleanup in
     * prescriptionQueryProduct uses to find platform rows.
     */
    private fun markMedical(source: String, medicalList: List<MedicalModel>) {
        val iterator = medicalList.iterator()
        while (iterator.hasNext()) {
            val medicalModel = iterator.next()
            medicalModel.source = source
        }
    }

    /**
     * A null model, or both lists null or empty, counts as empty.
     */
    private fun isEmpty(model: MyMedicalSearchModel?): Boolean {
        if (model == null) return true
        return !((model.chest != null && model.chest.size != 0) ||
                (model.platform != null && model.platform.size != 0))
    }

    /**
     * Null and zero-size lists both count as empty, so the empty view treats a missing group the
     * same as an empty one.
     */
    private fun drugIsEmpty(drugModel:SearchMedicalModel):Boolean{
        return drugModel.drug == null || drugModel.drug.size == 0
    }

    private fun equipmentIsEmpty(drugModel:SearchMedicalModel):Boolean{
        return drugModel.equipment == null || drugModel.equipment.size== 0
    }

    private fun serviceIsEmpty(drugModel:SearchMedicalModel):Boolean{
        return drugModel.service == null || drugModel.service.size == 0
    }

    /**
     * A pull-to-refresh restarts from page 1 with paging re-enabled.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        resetIndexHasMore()
        searchData()
    }

    /**
     * Searching is refused in batch mode, because a reload rebuilds mItems and would replace the
     * selected rows.
     */
    private fun search() {
        if (mIsShowSelectView){
            Utils.toast("正在批量处理中...")
            return
        }
        resetIndexHasMore()
        searchData()
    }

    private fun resetIndexHasMore() {
        mHasMore = true
        mPageIndex = 1
    }


    /**
     * A load-more past the last page only stops the load-more state; no request is made.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (mHasMore) {
            mPageIndex++
            searchData()
        } else {
            finishSearchView()
        }
    }

    /**
     * The user id and drug ids are sent as the JSON form of AddDrugModel. On success the result
     * toast is shown, batch mode is left, a refresh_medical event is posted and the list is
     * searched again.
     */
    private fun batchAddDrugChest(drugArr: List<String>) {
        val addDrugModel = AddDrugModel(User.getSelf().id, drugArr)
        val json = Gson().toJson(addDrugModel)
        ApiService.batchAddDrugChest(
            json,
            object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                override fun onSuccess(resultStr: String?) {
                    val result = Utils.parseResponseResult(resultStr)
                    result.showToastAll()
                    // This must come before search(), which refuses to run while batch mode is
                    // still on; leaving it also resets the bottom bar and the button label.
                    mIsShowSelectView = false
                    EventBus.getDefault().post("refresh_medical", "refresh_medical")
                    search()
                }
            })
    }
}
