/*
 * Shows one FamilyDoctorModel passed in the intent and a paged list of its share records. initData
 * reads the model from the "data" extra and fills the header views, while initView wires the
 * refresh layout and the list. Every onResume reloads through pullData, so the records load on
 * first show and again on return from CreateDrugQrActivity. Tapping a record opens the share
 * dialog for that record together with the model.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.netease.yunxin.nertc.ui.utils.dip2Px
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.DrugShareData
import com.dalritix.doctor_hepler.model.FamilyDoctorModel
import com.dalritix.doctor_hepler.ui.adapter.DrugShareAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 分享推广
 */
class DrugShareActivity : BaseToolbarActivity() {
    override fun getLayoutId() = R.layout.activity_drug_share

    companion object {
        @JvmStatic
        fun start(context: Context, surveyModel: FamilyDoctorModel) {
            val intent =
                Intent(context, DrugShareActivity::class.java).putExtra("data", surveyModel)
            context.startActivity(intent)
        }
    }

    /**
     * 要分享的数据
     */
    private var surveyModel: FamilyDoctorModel? = null
    private var adapter = DrugShareAdapter()
    override fun initView() {
        hideEmptyView()
        setTitle("分享")
        mSmartRefreshLayout = findViewById(R.id.refreshView)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        setRefreshLayout(true, true)
        // The empty view text is set before the adapter is attached, so an empty record list shows
        // this message.
        showEmptyView(adapter, "暂无分享记录")
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener { _, _, i ->
            val drugShareData = adapter.data[i]
            DialogUtils.showShareFamilyDoctorNew(this, surveyModel, drugShareData)
        }

    }

    override fun initData() {
        surveyModel = intent.getSerializableExtra("data") as FamilyDoctorModel?
        findViewById<QMUIRadiusImageView2>(R.id.drugImage).setImageResource(R.mipmap.icon_sample)
        ImageLoader.loadImageRound(
            findViewById(R.id.drugImage),
            surveyModel?.imageDetail,
            5.dip2Px(this)
        )
        findViewById<TextView>(R.id.drugName).text = surveyModel?.drugName
        findViewById<TextView>(R.id.description).text = surveyModel?.remark
        // A missing amount reads as 0次, and a missing price falls back to "0" before it is
        // formatted.
        findViewById<TextView>(R.id.sellNumTv).text = "${surveyModel?.amount?:0}次"
        findViewById<TextView>(R.id.priceTv).text =
            Utils.formatMoneyCNY((surveyModel?.price ?: "0").toString())

        findViewById<QMUIRoundButton>(R.id.createShareQrBtn).setOnClickListener {
            CreateDrugQrActivity.start(this, surveyModel)
        }

    }

    override fun pullData() {
        super.pullData()
        getMedicalServiceShareRecord()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume, not once in initView, keeps the records current after
        // returning from another screen.
        pullData()
    }

    /**
     * 获取分享记录
     */
    fun getMedicalServiceShareRecord() {
        // The model's id selects the records, and the base class's mPageIndex and mPageSize choose
        // the page.
        ApiService.getMedicalServiceShareRecord(surveyModel?.id,
            mPageIndex,
            mPageSize,
            object : ProgressDialogCallBack<List<DrugShareData>>(Utils.createProgress(this)) {
                override fun onSuccess(list: List<DrugShareData>) {
                    finishRefresh()

                    finishLoadMore()
                    if (isRefresh) {
                        adapter.setNewData(list)
                    } else {
                        adapter.addData(list)
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    // A failed load-more steps the page index back so the next load asks for the
                    // same page; it stays at least 1.
                    if (mPageIndex > 1) mPageIndex--
                    finishRefresh()
                    finishLoadMore()
                }


            })
    }
}
