/*
 * Shows the doctor's herbal granule prescription templates in a paged, searchable list with
 * pull-to-refresh and load-more, and lets the user open, add or delete a template. Typing in the
 * search field resets to page 1 and reloads with no dialog. The initial load and any RESULT_OK
 * return reload from page 1 behind a progress dialog. Both paths end in
 * getTcmPrescriptionAndTemplateList, whose success either replaces or appends the adapter data and
 * then updates the empty tip. A one-time guide on the first row is persisted in Preferences under
 * "tcm_temple_show" and dismissed by the first tap, long press or top-view click.
 */
package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.common.Callback
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.medical.model.TemplateInfoModel
import com.dalritix.doctor_hepler.model.BasePageModel
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.DrugTemplateAdapter1
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_tcm_template_manager.*

/**
 * 中药配方颗粒处方单模板管理
 */
class TCMTempMActivity : BaseToolbarActivity() {
    // Current search text, null until the field is first edited; it is sent as the "name" filter
    // and compared in onSuccess to drop replies for an older search.
    var mKeyword: String? = null
    var mAdapter = DrugTemplateAdapter1()
    // Picks whether the list request shows a progress dialog: pullData sets true, pull (used while
    // typing) sets false.
    var mIsShowLoading = true
    // Mirrors the persisted "tcm_temple_show" flag; while false, a page-1 result marks its first
    // row to show the guide.
    private var mIsShowTemple = false

    override fun getLayoutId(): Int {
        return R.layout.activity_tcm_template_manager
    }

    override fun initView() {
        hideEmptyView()
        setTitle("中药配方颗粒处方单模板")
        mSmartRefreshLayout = findViewById(R.id.refreshView)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        setRefreshLayout(true, true)
        // Passing null JSON opens the editor for a new template rather than an existing one.
        addRightImageButton(com.dalritix.doctor_hepler.R.mipmap.icon_add_temp) {
            TCMTemplateActivity.start(this, null)
        }
        // Returning false leaves the IME action to default handling; searching is driven by text
        // changes instead.
        editView.setOnEditorActionListener { _, _, _ -> false }
        editView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Once any text has been typed this is non-null, even after the field is cleared,
                // so an empty keyword is treated like no keyword when choosing the empty tip.
                mKeyword = editView?.text.toString().trim()
                mPageIndex = 1
                pull()
            }
        })
        recyclerView.adapter = mAdapter
        // The tapped template is serialized with Gson so the editor opens prefilled with it.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as TemplateInfoModel
            saveTempleGuideTag()
            TCMTemplateActivity.start(this, Gson().toJson(item))
        }
        // On confirm the row is removed locally first, the empty view shows if it was the last
        // row, and the server delete runs only when the item has an id; returning true consumes
        // the long press.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            saveTempleGuideTag()
            val item = mAdapter.data[position] as TemplateInfoModel
            val dialogModel = DialogShowModel()
            dialogModel.content = "确认删除该模板?"
            dialogModel.cancel = "取消"
            dialogModel.confirm = "确定"
            dialogModel.confirmFunction = Callback {
                adapter.data.removeAt(position)
                adapter.notifyDataSetChanged()
                if (adapter.data.size == 0) {
                    emptyContainer.visibility = View.VISIBLE
                }
                item.id?.let { deleteTcmTemplate(it) }
            }
            DialogUtilsKt.baseBottomDialog(this, dialogModel)
            true
        }
        // Read here so page-1 results skip marking the guide once it has been dismissed before.
        mIsShowTemple = Preferences.getInstance().getBoolean("tcm_temple_show", false)
        containerTopView.setOnClickListener {
            saveTempleGuideTag()
        }
    }

    // Any RESULT_OK, whatever the requestCode, reloads from page 1 with the loading dialog.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            mPageIndex = 1
            pullData()
        }
    }

    // Acts only when row 0 currently shows the guide: it persists the flag, clears it on the row
    // and redraws; with an empty list or the guide already off nothing happens.
    private fun saveTempleGuideTag() {
        if (mAdapter.data.size > 0) {
            val item = mAdapter.data[0] as TemplateInfoModel
            if (item.isShowGuide) {
                Preferences.getInstance().putBoolean("tcm_temple_show", true)
                item.isShowGuide = false
                mIsShowTemple = true
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun initData() {
        pullData()
    }

    override fun pullData() {
        mIsShowLoading = true
        getTcmPrescriptionAndTemplateList()
    }

    fun pull() {
        mIsShowLoading = false
        getTcmPrescriptionAndTemplateList()
    }

    // Hospital code and name come through a null-safe chain, so a user without that organisation
    // data sends them as JSON null.
    fun getTcmPrescriptionAndTemplateList() {
        val user = User.getSelf()
        val params = JsonObject()
        params.addProperty("pageIndex", mPageIndex)
        params.addProperty("pageSize", mPageSize)
        params.addProperty("name", mKeyword)
        params.addProperty("userId", user.id)
        params.addProperty("hospId", user?.userMedicalOrg?.yznHosp?.hospCode)
        params.addProperty("hospName", user?.userMedicalOrg?.yznHosp?.hospName)
        val value = params.toString()
        val progressDialog = if (mIsShowLoading) {
            Utils.createProgress(this)
        } else {
            null
        }
        // Captured at send time; if the user types again before the reply, onSuccess discards it
        // so a slow older search cannot overwrite the newer list.
        val keyword = mKeyword
        ApiService.getTcmTemplateList(value, object : ProgressDialogCallBack<String>(progressDialog) {
            override fun onError(e: ApiException?) {
                super.onError(e)
                // Steps the page index back by one when above 1, e.g. 3 becomes 2, so a failed
                // load-more can be retried for the same page; page 1 is left as is.
                if (mPageIndex > 1) mPageIndex--
                e?.let {
                    Utils.toast(it.message)
                }
            }

            override fun onSuccess(t: String) {
                if (keyword != mKeyword) return
                val data = Utils.parsePageResult(t, TemplateInfoModel::class.java)
                // The server-reported page decides the mode: above 1 appends, otherwise the whole
                // list is replaced.
                if (data.pageIndex > 1) {
                    mAdapter.addData(data.data as Collection<TemplateInfoModel>)
                } else {
                    val list = data.data as MutableList<TemplateInfoModel>
                    // Example: a first load of 5 rows while the guide was never dismissed sets
                    // isShowGuide on row 0 only.
                    if (!mIsShowTemple && list.size > 0) {
                        list[0].isShowGuide = true
                    }
                    mAdapter.setNewData(list)
                }
                displayEmptyView(data)
            }
        })
    }

    // For later pages the tip is only hidden, never shown. For page 1, or null data treated as
    // page 0, zero rows show the tip: the no-templates text for a null or empty keyword, the
    // no-match text otherwise.
    private fun displayEmptyView(data: BasePageModel<List<TemplateInfoModel>>?) {
        val pageIndex = data?.pageIndex ?: 0
        if (pageIndex > 1) {
            if (mAdapter.data.size > 0) {
                emptyContainer.visibility = View.GONE
            }
        } else {
            val size = data?.data?.size ?: 0
            if (size == 0) {
                emptyContainer.visibility = View.VISIBLE
                if (mKeyword.isNullOrEmpty()) {
                    tipView.text = "您还没有中药配方颗粒处方单模板哦！"
                } else {
                    tipView.text = "没有查询到相关处方模板！"
                }
            } else {
                emptyContainer.visibility = View.GONE
            }
        }
    }

    // Errors only toast; a row already removed by the long-press handler is not restored here.
    fun deleteTcmTemplate(id: String) {
        val progressDialog = Utils.createProgress(this)
        ApiService.deleteTcmTemplate(id, object : ProgressDialogCallBack<String>(progressDialog) {
            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.let {
                    Utils.toast(it.message)
                }
            }

            override fun onSuccess(t: String) {
                val result = Utils.parseResponseResult(t)
                // A toast shows the response message. A code other than 0 also reloads the list from
                // page 1, as the row was removed before the request.
                Utils.toast(result.responseMsg)
                if (result.responseCode != 0) {
                    mPageIndex = 1
                    pullData()
                }
            }
        })

    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, TCMTempMActivity::class.java)
            context.startActivity(intent)
        }
    }
}
