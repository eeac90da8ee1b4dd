/*
 * Shows the current user's sign history as a paged list with pull-to-refresh and load-more.
 * onViewCreated sets up the toolbar, adapter and refresh layout, and onActivityCreated requests
 * the first page. Each refresh or load-more gesture calls getDataFromNet, which moves pageIndex,
 * requests that page and groups the results by day before adding them. Every response, whether
 * success or error, ends the refresh and load-more animations through stopRefreshAndLoad.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragment
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.SignHistoryItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.SignOutAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.fragment_sign_history.*
import org.jetbrains.anko.toast

class SignHistoryFragment :BaseFragment(){

    lateinit var adapter:SignOutAdapter
    /**
     * Page number sent to the server, starting at 1. It is reset to 1 on refresh, incremented on
     * load-more, and decremented again when a load-more fails.
     */
    var pageIndex=1

    override fun getLayoutId(): Int {
        return R.layout.fragment_sign_history
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.addLeftBackImageButton().setOnClickListener {
            popBackStack()
        }
        toolbar.setTitle(getString(R.string.signHistory))

        // context!! throws if the fragment is detached when its view is created.
        adapter=SignOutAdapter(R.layout.item_sign_history_out, context!!)

        recyclerviewOut.layoutManager=LinearLayoutManager(context).apply {
            this.orientation=LinearLayoutManager.VERTICAL
        }
        recyclerviewOut.adapter=adapter
        refreshLayout.setRefreshHeader(ClassicsHeader(context))
        refreshLayout.setRefreshFooter(ClassicsFooter(context))
        refreshLayout.setOnRefreshListener {
            getDataFromNet(true)
        }
        refreshLayout.setOnLoadMoreListener {
            getDataFromNet(false)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loads the first page after onViewCreated has already set up the adapter and the refresh
        // layout.
        getDataFromNet(true)
    }

    fun getDataFromNet(isRefresh:Boolean){
        if (isRefresh){
            pageIndex=1
        }else{
            pageIndex++
        }
        ApiService2.getSignHistory(User.getSelf().userMedicalInfo.userMedicalId,pageIndex.toString(),object:ProgressDialogCallBack<ArrayList<SignHistoryItem>>(null){
            override fun onSuccess(t: ArrayList<SignHistoryItem>?) {
                stopRefreshAndLoad()
                // group the items by the date part of createTime
                val map= mutableMapOf<String,ArrayList<SignHistoryItem>>()
                t!!.forEach {
                    // Truncates createTime to its first 10 characters, mutating the item itself;
                    // for example, a 19-character timestamp keeps only characters 0 to 9. A string
                    // shorter than 10 characters throws.
                    it.createTime=it.createTime.substring(0,10)
                    if (map[it.createTime]==null){
                        map[it.createTime]=arrayListOf()
                    }
                    map[it.createTime]!!.add(it)
                }
                // On refresh the old list is cleared first. On load-more the new day groups are
                // appended after the existing ones.
                if (isRefresh){
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                // Each adapter entry is one list of same-day items. mutableMapOf preserves
                // insertion order, so the groups appear in the order their days first occur in the
                // response.
                map.keys.forEach {
                    adapter.addData(map[it]!!)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                stopRefreshAndLoad()
                context!!.toast(e.toString())
                // Undoing the increment makes the next load-more request the same page again.
                if (!isRefresh){
                    pageIndex--
                }
            }
        })
    }

    /**
     * Called from both the success and error callbacks, so whichever animation started the request
     * is stopped either way.
     */
    fun stopRefreshAndLoad(){
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }
}
