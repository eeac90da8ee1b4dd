/*
 * Shows the doctor's prescription records as a paged list that can be refreshed, loaded further,
 * filtered by payment tab and searched by text. Every trigger (first load, pull, tab change,
 * search key, text edit) goes through getMedicalUsedList, which reads the shared fields
 * mPageIndex, showType and isShowLoading. showType picks the status argument sent to the server
 * and also filters the returned rows by isPrint on the client. Page 1 replaces the adapter data
 * and later pages are appended. Tapping a row opens PrescriptionPreActivity with that row's
 * prescription number.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.text.Editable
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.MedicineUsedAdapterNew
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class MedicineUsedListActivity : BaseToolbarActivity() {
    /**
     * Single adapter instance; initView attaches it to the RecyclerView, and the request callbacks
     * replace or extend its data.
     */
    val adapter = MedicineUsedAdapterNew(R.layout.item_medicine_used_new)
    override fun getLayoutId(): Int {
        return R.layout.fragment_medicine_bill
    }

    override fun initView() {
        hideEmptyView()
        setTitle("开单记录")
        mSmartRefreshLayout = findViewById(R.id.refreshView)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        setRefreshLayout(true, true)
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.apply {
                    // Tabs are matched by their visible text. Any other text leaves showType
                    // unchanged, but the list still reloads from page 1.
                    when (text) {
                        "全部" -> {
                            showType = 0
                        }
                        "已支付" -> {
                            showType = 1
                        }
                        "未支付" -> {
                            showType = 2
                        }
                    }
                    // Resetting to page 1 makes the response replace the list instead of being
                    // appended to the old filter's rows.
                    mPageIndex = 1
                    getMedicalUsedList()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
        // An explicit search shows the loading dialog. Returning false leaves the key event to the
        // default editor handling.
        findViewById<EditText>(R.id.editView)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPageIndex = 1
                    isShowLoading = true
                    getMedicalUsedList() // 触发搜索
                }
                false
            }
        // Each edit reloads page 1 without a dialog. Only the response whose snapshot matches the
        // current text is displayed (see the check in onSuccess).
        findViewById<EditText>(R.id.editView).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                mPageIndex = 1
                isShowLoading = false
                getMedicalUsedList()
            }
        })
        adapter.setOnItemClickListener { adapter, view, position ->
            PrescriptionPreActivity.start(
                this,
                (adapter.getItem(position) as Prescription).prescriptionNo
            )
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * 0 keeps every row, 1 keeps rows with isPrint == "1", and 2 keeps all other rows. Any other
     * value makes both filters drop every row.
     */
    var showType = 0
    override fun initData() {
        getMedicalUsedList()
    }

    /**
     * Forces the loading dialog. The page fetched is whatever mPageIndex holds when this runs.
     */
    override fun pullData() {
        super.pullData()
        isShowLoading = true
        getMedicalUsedList()
    }

    /**
     * Stays at the value the last trigger set. After typing it remains false, so a later tab
     * change also loads without a dialog.
     */
    var isShowLoading = true
    fun getMedicalUsedList() {
        // A null progress makes the callback run with no dialog.
        val progress = if (isShowLoading) Utils.createProgress(this) else null
        // This snapshot of the search text is compared in onSuccess, so responses for outdated
        // text are ignored.
        val word = findViewById<EditText>(R.id.editView).text.toString()
        // The user id falls back to "" when there is no current user. The status argument is "1"
        // for showType 1, "0" for 2 and "-1" otherwise, and the search text is read again as the
        // last argument.
        ApiService2.getMedicalUsedList(
            User.getSelf()?.id ?: "", mPageIndex.toString(), object :
                ProgressDialogCallBack<ArrayList<Prescription>>(progress) {
                override fun onSuccess(data: ArrayList<Prescription>?) {
                    // Example: the user types "a" then "ab". When the "a" response arrives the
                    // field holds "ab", so that response is discarded.
                    if (word != findViewById<EditText>(R.id.editView).text.toString()) return
                    // The first page replaces the data. A null response gives a null list, which
                    // is handed to setNewData and then shows the empty view.
                    if (mPageIndex == 1) {
                        val list = data?.filter {
                            when (showType) {
                                1 -> {
                                    return@filter it.isPrint == "1"
                                }
                                2 -> {
                                    return@filter it.isPrint != "1"
                                }
                                0 -> {
                                    return@filter true
                                }
                            }
                            // This is reached only when showType is outside 0..2, and it excludes
                            // the row.
                            false
                        }
                        adapter.setNewData(list)
                        if (list.isNullOrEmpty()) {
                            adapter.setEmptyView(Utils.createView(this@MedicineUsedListActivity, "您还没有开单记录哦！"))
                        }
                    } else {
                        // A null response on a later page appends nothing.
                        data?.apply {
                            val list = filter {
                                when (showType) {
                                    1 -> {
                                        return@filter it.isPrint == "1"
                                    }
                                    2 -> {
                                        return@filter it.isPrint != "1"
                                    }
                                    0 -> {
                                        return@filter true
                                    }
                                }
                                false
                            }
                            adapter.addData(list)
                        }
                    }

                }

                // On page 1 the empty view is shown. On a later page mPageIndex is rolled back by
                // one, so a failed page 3 leaves it at 2.
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    Utils.toast(e)
                    if (mPageIndex == 1) {
                        adapter.setEmptyView(Utils.createView(this@MedicineUsedListActivity, "您还没有开单记录哦！"))
                    }
                    if (mPageIndex > 1) mPageIndex--
                }
            },
            if (showType == 1) {
                "1"
            } else if (showType == 2) {
                "0"
            } else {
                "-1"
            }, "", "", "", findViewById<EditText>(R.id.editView).text.toString()
        )
    }

    /**
     * Searches by name through a different endpoint and replaces the whole list without tab
     * filtering or paging. A null or empty result only shows a toast and leaves the current rows
     * in place.
     */
    fun getDataFromNet() {
        val search = findViewById<EditText>(R.id.editView).text.toString()
        val progress = Utils.createProgress(this)
        ApiService2.getMedicalUsedListByName(search, object :
            ProgressDialogCallBack<ArrayList<Prescription>>(progress) {
            override fun onSuccess(p0: ArrayList<Prescription>?) {
                if (p0 != null) {
                    if (p0.size > 0) {
                        adapter.setNewData(p0)
                        return
                    }
                }
                Utils.showToast("暂无数据")
            }
        })
    }
}
