/*
 * Shows one category of the signed-in user's medical kit (drugs, instruments or services) as a
 * paged, pull-to-refresh list, with the category read from fragment arguments in getTitle. The
 * lazy first load, pull-to-refresh and the "refresh_medical" event all go through refresh, which
 * resets paging, clears the shared list and calls findMyMedical. Load-more calls findMyMedical
 * again only while the previous page came back full. Each fetched page is appended to
 * medicalModelList, which also backs the adapter. Service-type rows open a detail screen when
 * tapped, and other rows remove the item from the kit when tapped.
 */
package com.dalritix.doctor_hepler.medical.ui

import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.annimon.stream.Stream
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseLazyLoadFragment
import com.dalritix.doctor_hepler.base.FragmentPage
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.medical.adapter.MedicalServiceAdapter
import com.dalritix.doctor_hepler.medical.adapter.MyMediaAdapter
import com.dalritix.doctor_hepler.medical.model.MedicalModel
import com.dalritix.doctor_hepler.medical.model.MedicalModelEnum
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.FamilyDoctorActivity
import com.dalritix.doctor_hepler.ui.activity.SurveyServiceActivity
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.fragment_medical_kit.*

import me.drakeet.multitype.MultiTypeAdapter

import org.simple.eventbus.Subscriber

class MedicalKitFragment : BaseLazyLoadFragment(), OnRefreshListener, OnLoadMoreListener, FragmentPage {

    /**
     * Set only in getTitle from the MEDICAL_TYPE argument. It stays null until then, and
     * getTypeString maps null or unknown codes to an empty string.
     */
    private var mType: String? = null
    /**
     * Next page to request. The value 1 marks a fresh load, which isRefresh and showEmptyView rely
     * on.
     */
    private var mPageIndex = 1
    private val mPageSize = 20
    private var mAdapter = MultiTypeAdapter()
    private var medicalModelList: List<MedicalModel> = ArrayList()
    /**
     * True while the last response was a full page. onLoadMore requests again only when this is
     * set.
     */
    private var mHaseLoadMode = true
    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.add).setOnClickListener {
            activity?.let { it1 ->
                SearchMedicalActivity.start(it1, 0)
            }
        }
        if (Entity.notDoctor()) {
            view.findViewById<TextView>(R.id.add).visibility = View.GONE
        }
        // A single model class maps to two binders. The class linker below chooses between them
        // for each item by model.type.
        mAdapter.register(MedicalModel::class.java)
                .to(MyMediaAdapter().also {
                    it.clickListener = OnViewClickListener {
                        updateMedicalDrugChest(it[0] as MedicalModel)
                    }
                }, MedicalServiceAdapter().also {
                    it.setClickListener {
                        // Taps act only when this fragment shows the service category. In other
                        // categories, service rows do nothing when tapped.
                        if (MEDICAL_KIT_TYPE_SERVICE == mType) {
                            val model = it[0] as MedicalModel
                            val activity = activity
                            if (MedicalModelEnum.FAMILY_DOCTOR.value == model.type) {
                                // A family-doctor row without an id, or a scale row without a
                                // drugId, is ignored rather than opened.
                                if (model.id.isNullOrEmpty()) return@setClickListener
                                FamilyDoctorActivity.start(activity!!, model.id)
                            } else if (MedicalModelEnum.SCALE.value == model.type) {
                                if (model.drugId.isNullOrEmpty()) return@setClickListener
                                SurveyServiceActivity.start(activity!!, model.drugId)
                            }
                        }
                    }
                })
                .withClassLinker { index, t ->
                    if (MedicalModelEnum.FAMILY_DOCTOR.value == t.type || MedicalModelEnum.SCALE.value == t.type)
                        // Family-doctor and scale types use the service binder. Every other type,
                        // including null, uses MyMediaAdapter.
                        MedicalServiceAdapter::class.java
                    else MyMediaAdapter::class.java
                }
        recyclerView.adapter = mAdapter
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        // Appends the category name, so type "0" gives "暂无任何药品". If mType is not yet set, only the
        // prefix is shown.
        empty_description.text = StringBuilder("暂无任何").append(getTypeString())
    }


    override fun onLazyLoad() {
        refresh()
    }

    @Subscriber(tag = "refresh_medical")
    fun refreshData(value:String){
        refresh()
    }


    /**
     * 从药箱中删除
     */
    private fun updateMedicalDrugChest(model: MedicalModel) {
        // Sends the removal for model.id. The callback has no progress dialog, so the deletion
        // runs without a visible spinner.
        ApiService.updateMedicalDrugChest(model.id, object : ProgressDialogCallBack<MedicalModel>(null) {

            override fun onSuccess(medicalModel: MedicalModel) {
                Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show()
                Log.d(TAG, "onSuccess: ${medicalModelList.size}")
                // The position is taken before filtering so that notifyItemRemoved receives the
                // row's old index.
                val indexOf = Stream.of(medicalModelList)
                        .findIndexed { _, item ->
                            medicalModel.id == item.id
                        }.get().first
                // Rebuilds the list without every item whose id matches the deleted one.
                medicalModelList = Stream.of(medicalModelList)
                        .filterNot {
                            medicalModel.id == it.id
                        }
                        .toList()
                Log.d(TAG, "onSuccess: ${medicalModelList.size}")
                mAdapter.items = medicalModelList
                mAdapter.notifyItemRemoved(indexOf)
                showEmptyView(medicalModelList.size == 0)
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                e.message?.let {
                    activity?.let { a -> Toast.makeText(a, it, Toast.LENGTH_SHORT).show() }
                }
            }
        })
    }

    /**
     * 查询我的药箱
     */
    private fun findMyMedical() {
        if (activity == null) return
        val id = User.getSelf().id
        val type = mType
        val pageIndex = mPageIndex
        val pageSize = mPageSize
        // Captures the current type and page, then shows a progress dialog for the request.
        ApiService.myDrugChestList("", id, type, pageIndex, pageSize, object : ProgressDialogCallBack<List<MedicalModel>>(Utils.createProgress(activity)) {
            override fun onSuccess(medicalModels: List<MedicalModel>?) {
                medicalModels?.run {
                    // With mPageSize 20, a reply of 20 items moves mPageIndex to 2 and keeps
                    // load-more enabled. A reply of 7 items leaves the index unchanged and
                    // disables load-more.
                    mHaseLoadMode = if (medicalModels.size >= mPageSize) {
                        mPageIndex++
                        true
                    } else false
                    (medicalModelList as MutableList).addAll(medicalModels)
                    mAdapter.setItems(medicalModelList)
                    mAdapter.notifyDataSetChanged()
                }
                // Runs even for a null reply. Because it runs after the append, an empty later
                // page does not hide existing rows.
                showEmptyView(medicalModelList.size == 0)
                finishView()
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                // The empty view appears only when the request was for page 1, because
                // showEmptyView checks isRefresh.
                showEmptyView(true)
                Utils.toast(e.message)
                finishView()
            }
        })

    }

    /**
     * Stays true until a full first page advances mPageIndex.
     */
    val isRefresh get() = mPageIndex == 1


    private fun showEmptyView(isShow: Boolean) {
        // The empty state is shown only during a first-page load. Later pages never replace a
        // non-empty list with it.
        if (isShow) {
            if (isRefresh) {
                ll_empty.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }

        } else {
            ll_empty.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }


    private fun finishView() {
        // Both indicators are finished because either gesture may have started the request.
        refreshLayout.finishLoadMore()
        refreshLayout.finishRefresh()
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    private fun refresh() {
        mPageIndex = 1
        mHaseLoadMode = true
        (medicalModelList as MutableList).clear()
        mAdapter.notifyDataSetChanged()
        findMyMedical()
    }

    /**
     * 上拉加载时触发
     *
     * @param refreshLayout
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (mHaseLoadMode) {
            findMyMedical()
        } else {
            // With no further pages, only the load-more animation is stopped.
            finishView()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_medical_kit
    }

    override fun getTitle(): String {
        arguments?.run {
            // This is the only place mType is assigned. initView's empty text and service-click
            // check read it, so they are correct only if this runs first.
            mType = getString(MEDICAL_TYPE)
        }
        return getTypeString()
    }

    private fun getTypeString(): String {
        return when (mType) {
            MEDICAL_KIT_TYPE_INSTRUMENT -> {
                "器械"
            }
            MEDICAL_KIT_TYPE_DRUG -> {
                "药品"
            }
            MEDICAL_KIT_TYPE_SERVICE -> {
                "服务"
            }
            else -> ""
        }
    }

    companion object {

        private const val TAG = "MedicalKitFragment"
        const val MEDICAL_TYPE = "MEDICAL_TYPE"
        /**
         * These codes are sent as the type to myDrugChestList and are matched in getTypeString and
         * in the service-click check.
         */
        const val MEDICAL_KIT_TYPE_DRUG = "0"
        const val MEDICAL_KIT_TYPE_INSTRUMENT = "1"
        const val MEDICAL_KIT_TYPE_SERVICE = "4"

    }
}
