/*
 * Shows the details of one service package, fetched by the id that start puts in the "data" extra.
 * initView attaches the process adapter and two service adapters and sets the click handlers.
 * initData then requests the detail with a progress dialog. On success the model is saved in
 * familyDoctorModel, which the share button reads, and setValue fills the views. Until a load
 * succeeds, the share button does nothing.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import com.netease.yunxin.nertc.ui.utils.dip2Px
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.FamilyDoctorModel
import com.dalritix.doctor_hepler.ui.adapter.FamilyDoctorProcessAdapter
import com.dalritix.doctor_hepler.ui.adapter.FamilyDoctorServiceAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.family_doctor_activity.*

/**
 * 家庭医生详情
 */
class FamilyDoctorActivity: BaseToolbarActivity(){

    // Stays null until a request succeeds. The share click handler checks it before opening the
    // dialog.
    var familyDoctorModel: FamilyDoctorModel? = null

    companion object{
        const val TAG = "SurveyServiceActivity"
        /**
         * 启动页面
         */
        @JvmStatic
        fun start(context: Context, id: String?) {
            // The id may be null. It goes under the "data" key that initData reads back.
            val intent = Intent(context, FamilyDoctorActivity::class.java).putExtra("data", id)
            context.startActivity(intent)
        }
    }

    var processAdapter = FamilyDoctorProcessAdapter()

    var baseServiceAdapter = FamilyDoctorServiceAdapter()

    var giftServiceAdapter = FamilyDoctorServiceAdapter()

    override fun initView() {
        hideEmptyView()
        setTitle("服务包详情")
        recyclerView.adapter = processAdapter
        baseServiceList.adapter = baseServiceAdapter
        giftServiceList.adapter = giftServiceAdapter
        // Each adapter needs its own header instance, because one view can have only one parent.
        // Both are inflated without attaching, and addHeaderView attaches them.
        val baseServiceTitle =  LayoutInflater.from(this).inflate(R.layout.layout_f_d_service_adapter, baseServiceList, false)
        val giftServiceTitle = LayoutInflater.from(this).inflate(R.layout.layout_f_d_service_adapter, giftServiceList, false)
        baseServiceAdapter.addHeaderView(baseServiceTitle)
        giftServiceAdapter.addHeaderView(giftServiceTitle)

        llService.setOnClickListener {
            IntentHelper.callService(this)
        }
        llTabShare.setOnClickListener {
            // A tap made before the detail has loaded is ignored.
            familyDoctorModel?.let {
                    model ->
                DialogUtils.showShareFamilyDoctor(this, model)
            }
        }
    }

    override fun initData() {
        val id = intent.getStringExtra("data")
        val process = Utils.createProgress(this)
        ApiService.medicalServiceDetail(id, object :ProgressDialogCallBack<FamilyDoctorModel>(process){
            override fun onSuccess(t: FamilyDoctorModel?) {
                Log.d(TAG, "onSuccess: " + t)
                // The field is assigned even when the response is null. Only a non-null model is
                // passed on to setValue.
                familyDoctorModel = t
                t?.let {
                        t -> setValue(t)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // The toast appears only when an exception object is given.
                e?.let {
                    Utils.toast(e.message)
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.family_doctor_activity
    }

    private fun setValue(model: FamilyDoctorModel) {
        ImageLoader.loadImageRound(bannerImage, model.imageDetail, 5.dip2Px(this))
        titleName.text = model.drugName
        description.text = model.remark
        // The count gets the 次 suffix, so an amount of 12 shows as "12次".
        sellNum.text = "${model.amount}次"
        sellMoney.text = Utils.formatMoneyCNY(model.price.toString())
        objectTv.text = model.applicableObject
        ImageLoader.loadImageRound(objImage, model.applicableObjectImage, 3.dip2Px(this))
        processAdapter.setNewData(model.familyProcess)
        baseServiceAdapter.setNewData(model.basicLists)
        giftServiceAdapter.setNewData(model.giftLists)
        val familyIntro = model.familyIntro
        val builder = StringBuffer()
        // Each intro name goes on its own line, with a newline after the last one too. Names A and
        // B give "A\nB\n". A null list leaves the text empty.
        familyIntro?.forEach {
            builder.append("${it.name}" + "\n")
        }
        serviceInfoContent.text = builder.toString()
        // Old tags are cleared first, so filling the views again does not duplicate them.
        flexLayout.removeAllViews()
        val label = model.label
        if (!TextUtils.isEmpty(label)) {
            // Tags are split on "|", so "a|b" makes two tag views. "a||b" also makes an empty tag
            // between them.
            label?.split("|")?.forEach {
                val tageView = LayoutInflater.from(this).inflate(R.layout.layout_survey_tag, flexLayout, false)
                tageView.findViewById<TextView>(R.id.tagName).text = it
                flexLayout.addView(tageView)
            }
        }
    }
}
