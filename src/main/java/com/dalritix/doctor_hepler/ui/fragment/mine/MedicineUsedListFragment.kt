/*
 * Shows the current user's prescriptions as a paged list, narrowed by showType. initView sets up
 * the list, item clicks, pull-to-refresh and load-more, and onLazyLoad requests the first page
 * when the fragment is first shown. All loads go through getDataFromNet, which shares pageIndex
 * with its callbacks. A refresh replaces the adapter's data with page 1, a load-more appends the
 * next page, and a failed load-more steps the page back.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseLazyLoadFragment
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.PrescriptionPreActivity
import com.dalritix.doctor_hepler.ui.adapter.MedicineUsedAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

/**
 * showType 0 keeps every prescription, 1 keeps those whose isPrint is "1", and 2 keeps the rest.
 */
class MedicineUsedListFragment(val showType:Int) : BaseLazyLoadFragment() {
    val TAG: String = "MedicineUsedList_"

    /**
     * This holds the number of the page most recently requested.
     */
    var pageIndex = 1
    /**
     * A single adapter lives with the fragment. Refresh replaces its data and load-more appends to
     * it.
     */
    val adapter = MedicineUsedAdapter(R.layout.item_medicine_used)
    override fun initView(view: View) {
        // Without a logged-in user the method returns early, leaving the list without an adapter
        // or listeners.
        if (!User.checkUserAndReLogin(activity)){
            return
        }
        var medicineListRecyclerView = requireView().findViewById<RecyclerView>(R.id.medicineListRecyclerView)
        // 定义一个线性布局管理器
        var manager = LinearLayoutManager(context)
        // 设置布局管理器的排列方向
        manager.orientation = LinearLayoutManager.VERTICAL
        medicineListRecyclerView.layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.medicineListRecyclerView).adapter = adapter

        // Each item is cast to Prescription, and its prescriptionNo opens the preview.
        adapter.setOnItemClickListener { adapter, view, i ->
            PrescriptionPreActivity.start(activity,(adapter.getItem(i) as Prescription).prescriptionNo)//进入处方单预览界面
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(context))
        // Pull-to-refresh requests page 1 again, and load-more requests the page after pageIndex.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener{
            getDataFromNet(true)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            getDataFromNet(false)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_medicine_used_list

    override fun onLazyLoad() {
        pageIndex = 1
        getDataFromNet(true)
    }

    fun getDataFromNet(isRefresh:Boolean){
        // For example, after pages 1 and 2 have loaded, load-more asks for 3, while a refresh asks
        // for 1.
        if (isRefresh) pageIndex = 1
        else pageIndex++
        val userMedicalId = User.getSelf()?.userMedicalInfo?.userMedicalId?:""
        // The last argument maps showType 1 to "1", 2 to "0" and anything else to "-1". The
        // results are still filtered on the client below.
        ApiService2.getMedicalUsedList(userMedicalId,"$pageIndex",object:ProgressDialogCallBack<ArrayList<Prescription>>(Utils.createProgress(activity)){
            override fun onSuccess(t: ArrayList<Prescription>?) {
                // Both indicators are stopped whichever action started this load.
                stopRefreshAndLod()
                if (isRefresh){
                    val list = t?.filter {
                        (showType == 1 && it.isPrint == "1") || (showType == 2 && it.isPrint != "1") ||showType == 0
                    }
                    adapter.setNewData(list)
                    // A null response or a page with nothing left after filtering gets the empty
                    // view.
                    if (list==null||list.isEmpty()){
                        adapter.setEmptyView(Utils.createEmptyView(activity))
                    }
                }else{
                    // A null page appends an empty list and so adds nothing.
                    adapter.addData(t?.filter {
                        (showType == 1 && it.isPrint == "1") || (showType == 2 && it.isPrint != "1")||showType == 0
                    }.orEmpty())
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                stopRefreshAndLod()
                Utils.toast(e)
                // A failed page 3 sets pageIndex back to 2, so the next load-more retries page 3.
                if (!isRefresh){
                    pageIndex--
                }else{
                    adapter.setEmptyView(Utils.createEmptyView(activity))
                }
            }
        }, if (showType == 1) "1" else if (showType == 2) "0" else "-1")
    }

    /**
     * This finishes both the load-more and the refresh indicators on the same layout.
     */
    fun stopRefreshAndLod() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }
}
