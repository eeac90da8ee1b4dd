/*
 * Lists advisory items fetched with the argument "1" and lets the user act on one of them. A
 * child-view click inside a row stores the row position and hands the item to onHandle, which
 * opens MobileAdvisoryHandleActivity. A later "onMobileNumChange" event writes the received phone
 * number into the item at that stored position, so the event applies to whichever row was tapped
 * last. The loading and handling methods are both open for subclasses.
 */
package com.dalritix.doctor_hepler.ui.fragment.work

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragmentKt
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.MobileAdvisoryItem
import com.dalritix.doctor_hepler.ui.activity.MobileAdvisoryHandleActivity
import com.dalritix.doctor_hepler.ui.adapter.AdvisoryAdapter1
import com.zhouyou.http.callback.ProgressDialogCallBack

import org.simple.eventbus.Subscriber

open class MobileAdvisoryFragmentDealing : BaseFragmentKt() {
    /**
     * Defaults to 0, so an event that arrives before any row has been tapped updates the first
     * item.
     */
    var position : Int = 0
    val adapter: AdvisoryAdapter1 = AdvisoryAdapter1()
    override fun getLayoutId(): Int = R.layout.fragment_mobile_advisory


    override fun initView(view: View) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewInAdvisory)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerViewInAdvisory).adapter = adapter
        // Fires for clicks on child views that the adapter registers for click handling, not for
        // taps on the row as a whole.
        adapter.setOnItemChildClickListener(OnItemChildClickListener { adapter2, _, position ->
            this.position = position
            onHandle(adapter2.getItem(position) as MobileAdvisoryItem)
        })
        getDataFromNet()
    }


    open fun getDataFromNet() {
        ApiService2.getMobileAdvisoryList("1", object : ProgressDialogCallBack<List<MobileAdvisoryItem>>(null) {
            override fun onSuccess(list: List<MobileAdvisoryItem>) {
                if (list.isNotEmpty()) {
                    adapter.setNewData(list)
                } else {
                    Utils.showToast("暂无内容")
                }
            }
        })
    }

    open fun onHandle(item: Any) {
        // context!! throws if the fragment is no longer attached.
        MobileAdvisoryHandleActivity.start(context!!, item as MobileAdvisoryItem)
    }

    @Subscriber(tag = "onMobileNumChange")
    fun onMobileNumChange(num: String) {
        (adapter.data[position] as MobileAdvisoryItem).doctorPhone = num
    }
}
