/*
 * Shows advisory items fetched with the argument "2" in a vertical list. initView sets up the
 * RecyclerView and attaches the adapter, then starts the request, and the request's callback fills
 * the adapter. getDataFromNet is open, so a subclass can change what is loaded while keeping this
 * list setup.
 */
package com.dalritix.doctor_hepler.ui.fragment.work

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragmentKt
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.MobileAdvisoryItem
import com.dalritix.doctor_hepler.ui.adapter.AdvisoryAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack

open class MobileAdvisoryFragmentDealed : BaseFragmentKt() {
    val adapter: AdvisoryAdapter = AdvisoryAdapter()
    override fun getLayoutId(): Int = R.layout.fragment_mobile_advisory


    override fun initView(view: View) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewInAdvisory)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerViewInAdvisory).adapter = adapter
        // The listener body is empty, so tapping a row has no effect.
        adapter.setOnItemClickListener(OnItemClickListener { adapter2: BaseQuickAdapter<*, *>?, view: View?, position: Int -> })
        getDataFromNet()
    }


    open fun getDataFromNet() {
        ApiService2.getMobileAdvisoryList("2", object : ProgressDialogCallBack<List<MobileAdvisoryItem>>(null) {
            override fun onSuccess(list: List<MobileAdvisoryItem>) {
                // An empty result only shows a toast and skips setNewData, so rows from an earlier
                // load stay visible.
                if (list.isNotEmpty()) {
                    adapter.setNewData(list)
                } else {
                    Utils.showToast("暂无内容")
                }
            }
        })
    }

}
