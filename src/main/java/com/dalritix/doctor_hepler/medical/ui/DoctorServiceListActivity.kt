/*
 * Shows the signed-in doctor's purchased services in a paged, pull-to-refresh list filtered by a
 * status tab, and shows a dot in the top bar when refunds exist. Selecting a tab sets status and
 * calls refreshData, which clears the adapter and calls pullData. pullData requests the current
 * status and page and also re-checks refunds through getRefundData. Paging state (mPageIndex,
 * mPageSize, isRefresh, setHasMore) comes from the base activity. An event tagged
 * "service_purchase_refresh" also triggers a reload.
 */
package com.dalritix.doctor_hepler.medical.ui

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.medical.model.DoctorServiceModel
import com.dalritix.doctor_hepler.model.RefundModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.DoctorServiceLBDetailsActivity
import com.dalritix.doctor_hepler.ui.activity.RefundListActivity
import com.dalritix.doctor_hepler.ui.adapter.DoctorServiceAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import me.jessyan.autosize.utils.AutoSizeUtils

import org.simple.eventbus.Subscriber

class DoctorServiceListActivity : BaseToolbarActivity() {

    /**
     * A single adapter is shared by the list, the item click handler and pullData, and refreshData
     * empties it before each reload.
     */
    val doctorServiceAdapter= DoctorServiceAdapter()
  override fun initView() {
      setTitle("医生服务")
      hideEmptyView()
      addRightView()
      findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
          override fun onTabSelected(tab: TabLayout.Tab?) {
              val text=tab?.text
              // Tab text is compared with four literal labels. A tab whose text matches none of
              // them leaves status unchanged, but the list still reloads.
              when(text){
                  "全部"->{
                      status ="";
                  }
                  "未使用"->{
                      status ="untreated";
                  }
                  "已使用"->{
                      status ="finish";
                  }
                  "已退款"->{
                      status ="refund";
                  }
              }
              refreshData()
          }

          override fun onTabReselected(tab: TabLayout.Tab?) {
          }

          override fun onTabUnselected(tab: TabLayout.Tab?) {
          }

      })
  }

  /**
   * This is the status filter sent with every list request, and only the tab listener changes it.
   */
  var status = ""
  override fun initData() {
      findViewById<RecyclerView>(R.id.recyclerView).adapter=doctorServiceAdapter
      doctorServiceAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
          override fun onItemClick(
              adapter: BaseQuickAdapter<*, *>?,
              view: View?,
              position: Int
          ) {
                // getItem can return null. A null item fails the "5" check, because equals on a
                // null String? returns false, so it opens ServiceInfoActivity with a null id.
                var item=doctorServiceAdapter.getItem(position)
                  // type "5" items open the LB details screen
                  if(item?.type.equals("5")){
                      DoctorServiceLBDetailsActivity.start(this@DoctorServiceListActivity,item?.id);
                  }else {
                      ServiceInfoActivity.start(this@DoctorServiceListActivity,item?.id)
                  }
          }

      })
      mSmartRefreshLayout=findViewById<SmartRefreshLayout>(R.id.rfView)
      mSmartRefreshLayout.setOnLoadMoreListener(this)
      mSmartRefreshLayout.setOnRefreshListener(this)
      setRefreshLayout(true, true)
      refreshData()
          getRefundData()
  }

  /**
   * Reloads from the start whenever a post arrives on this tag. The string payload is ignored.
   */
  @Subscriber(tag = "service_purchase_refresh")
  fun refresh(event:String){
      refreshData()
  }
    /**
     * Paging state is reset before the rows are dropped and pullData runs, so the request starts
     * from the reset state.
     */
    fun refreshData() {
        reSetLoadMore()
        doctorServiceAdapter.setNewData(null)
        pullData()
    }

    /**
     * Only whether refunds exist is used. It fetches the first page of up to 20 refunds for the
     * current doctor and shows the dot when that page is non-empty.
     */
    fun getRefundData() {
        val body=JsonObject().also {
            it.addProperty("pageIndex",1)
            it.addProperty("pageSize",20)
            it.addProperty("doctorId",User.getSelf().id)
        }
        ApiService.getServiceRefundList(body.toString(),object:
            ProgressDialogCallBack<List<RefundModel>>(Utils.createProgress(this)){
            override fun onSuccess(list: List<RefundModel>) {
                val hasRefund = if(list.size>0){
                    true
                }else{
                    false
                }
                // An empty list sets the dot to GONE rather than INVISIBLE, so it takes no space
                // in the top bar.
                mTopBar.findViewById<View>(R.id.dotView).visibility =  if(hasRefund) View.VISIBLE else View.GONE;
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
               e?.let { Utils.toast(it.message) }
            }
        })
    }

    /**
     * Replaces every right-side top bar view with the inflated entry, which opens
     * RefundListActivity when tapped. The entry gets a fresh view id, is centred in its parent and
     * has a 12dp end margin converted by AutoSizeUtils.
     */
    private fun addRightView() {
        mTopBar.removeAllRightViews();
        var view =  layoutInflater.inflate(R.layout.layout_doctor_service_text, null)
        view.setOnClickListener {
            RefundListActivity.start(this)
        }
        val params =  RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );

    params.marginEnd = AutoSizeUtils.dp2px(this, 12f);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    mTopBar.addRightView(view, QMUIViewHelper.generateViewId(), params);
}


    /**
     * Every page request re-checks refunds, so the dot is updated on both refresh and load-more.
     */
    override fun pullData() {
        getRefundData();
        ApiService.getServicePurchaseList(User.getSelf().id,status,mPageIndex,mPageSize,object :
            ProgressDialogCallBack<List<DoctorServiceModel>>(Utils.createProgress(this)) {
            override fun onSuccess(t: List<DoctorServiceModel>?) {

                 // setHasMore receives the raw result, null included, before the adapter changes.
                 setHasMore(t)
                if(isRefresh()){
                    doctorServiceAdapter.setNewData(t)
                    // On a refresh, null and empty both show the empty view. On load-more, an
                    // empty or null page adds nothing and shows no empty view.
                    if(t?.size==0|| (t==null) ){
                        showEmptyView(doctorServiceAdapter)
                    }
                }else {
                    t?.let {
                        doctorServiceAdapter.addData(it)
                    }
                }


            }
            override fun onError(e: ApiException?) {
                super.onError(e)
                if(isRefresh()){
                    showEmptyView(doctorServiceAdapter)
                }
                // Steps the page index back by one but never below 1. For example, a failure at
                // page 3 leaves 2, while at page 1 it stays 1.
                if(mPageIndex > 1) mPageIndex--
                e?.message?.let{
                    Toast.makeText(this@DoctorServiceListActivity,it,Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_doctor_service
    }
}
