/*
 * Shows the details of a purchased service package. The string from the "data" extra is sent to
 * ApiService.purchaseDetail while a progress dialog is shown. A non-null response fills the
 * status, patient, package and price views and replaces the adapter's list. A child-view click on
 * a list row opens that item's url in AgentWebActivity.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.DSDetailsModel
import com.dalritix.doctor_hepler.model.DSItemModel
import com.dalritix.doctor_hepler.ui.adapter.DoctorServiceLBDetailsAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import kotlinx.android.synthetic.main.activity_doctor_service_lb_details.*
import me.jessyan.autosize.utils.AutoSizeUtils
import org.jetbrains.anko.textColor

class DoctorServiceLBDetailsActivity : BaseToolbarActivity() {
    /**
     * Created with the activity and attached to the RecyclerView in initView, before initData
     * requests the data that fills it.
     */
    val adapter = DoctorServiceLBDetailsAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_doctor_service_lb_details

    }

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            data: String?
        ) {
            val starter = Intent(context, DoctorServiceLBDetailsActivity::class.java)
                .putExtra("data", data)
            context.startActivity(starter)
        }
    }

    override fun initView() {
        hideEmptyView()
        setTitle("查看详情")
        recyclerView.adapter = adapter
        // Any child view click on a row opens the same page, the row item's url.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as DSItemModel
            AgentWebActivity.start(
                this,
                item.url,
                "报告详情"
            )
        }
    }

    override fun initData() {
        val str = intent.getStringExtra("data")
        purchaseDetail(str)
    }

    private fun purchaseDetail(str: String?) {
        val dialog = Utils.createProgress(this)
        // ProgressDialogCallBack receives the dialog; a null response leaves every view unchanged.
        ApiService.purchaseDetail(str, object : ProgressDialogCallBack<DSDetailsModel>(dialog) {
            override fun onSuccess(t: DSDetailsModel?) {
                if (t != null) {
                    refreshUI(t)
                }
            }
        })
    }

    private fun refreshUI(model: DSDetailsModel) {
        // Only "0", "1" and "2" change the status icon, text and color; a null or other status
        // leaves the layout's defaults. Only "2" hides the pay-time row.
        model.status?.let {
            when (it) {
                "0" -> {
                    status_image.setImageResource(R.mipmap.icon_un_use)
                    status_tv.text = "未使用"
                    status_tv.textColor = resources.getColor(R.color.main_color)
                }
                "1" -> {
                    status_image.setImageResource(R.mipmap.icon_use)
                    status_tv.text = "已使用"
                    status_tv.textColor = resources.getColor(R.color.color2AA515)
                }
                "2" -> {
                    status_image.setImageResource(R.mipmap.delete_grey)
                    status_tv.text = "未支付"
                    status_tv.textColor = resources.getColor(R.color.color666666)
                    llPayTime.visibility = View.GONE
                }
            }
        }
        name.text = model.patientName
        ageAndSex.text = Entity.getSexAndAge(model.gender, model.age)
        ImageLoader.loadImageRound(image, model.imageUrl, AutoSizeUtils.dp2px(this, 5f))
        titleTV.text = model.name
        content.text = model.desc
        // Amount goes through Utils.formatMoneyCN and gets the full-width yuan sign as a prefix.
        cost.text = "￥${Utils.formatMoneyCN(model.price)}"
        create_time.text = model.payTime
        finishCount.text = model.finishCount
        // Done and total counts sit in separate views, so finishCount 3 and totalCount 10 read as
        // "3" and "/10".
        totalCount.text = "/${model.totalCount}"
        adapter.setNewData(model.list)
    }


}
