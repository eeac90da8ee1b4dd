/*
 * Shows the details of one survey scale, identified by the id passed under "data", and lets the
 * user contact support or share the scale. initData sends two independent requests with that id.
 * The detail response is stored in surveyModel and drawn by setValue, and the illustration
 * response is drawn by setServiceInfo as intro text plus a step list. Either request can fail on
 * its own and leave its part of the screen blank. The share button reads surveyModel and does
 * nothing until the detail request has succeeded.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.netease.yunxin.nertc.ui.utils.dip2Px
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.SurveyInfoModel
import com.dalritix.doctor_hepler.model.SurveyModel
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class SurveyServiceActivity : BaseToolbarActivity() {
    companion object {
        const val TAG = "SurveyServiceActivity"

        @JvmStatic
        fun start(context: Context, id: String) {
            // The id is stored under the "data" key, which is the key initData reads it back from.
            val intent = Intent(context, SurveyServiceActivity::class.java).putExtra("data", id)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.survey_service_activity
    }

    /**
     * Stays null until the detail request returns a model; the share click depends on this.
     */
    private var surveyModel: SurveyModel? = null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        hideEmptyView()
        setTitle("量表详情")
        //咨询客服
        findViewById<QMUIRoundLinearLayout>(R.id.llTabService).setOnClickListener {
            IntentHelper.callService(this)
        }
        //分享量表
        findViewById<QMUIRoundLinearLayout>(R.id.llTabShare).setOnClickListener {
            surveyModel?.let { it1 ->
                DialogUtils.showShareSurvey(this, it1)
            }
        }

    }

    override fun initData() {
        // Without the extra this is null, and it is passed to both requests as it is.
        val id = intent.getStringExtra("data")
        val userId = User.getSelf().id
        ApiService.getServiceDetail(id, userId, object :
            ProgressDialogCallBack<SurveyModel>(Utils.createProgress(this)) {
            override fun onSuccess(model: SurveyModel?) {
                Log.d(TAG, "onSuccess: $model")
                if (model != null) {
                    surveyModel = model
                    setValue(model)
                }

            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.let { Utils.toast(it.message) }
            }
        })
        // This call passes no progress dialog, so only the detail request shows one.
        ApiService.getGaugeIllustrate(id, User.getSelf().id,
            object : ProgressDialogCallBack<SurveyInfoModel>(null) {
                override fun onSuccess(model: SurveyInfoModel?) {
                    Log.d(TAG, "onSuccess: $model")
                    if (model != null) {
                        setServiceInfo(model)
                    }

                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    e?.let { Utils.toast(it.message) }
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun setServiceInfo(model: SurveyInfoModel) {
        val gaugeIntro = model.gaugeIntro
        val buffer = StringBuffer()
        // Each intro name gets its own line, with a trailing newline; a null gaugeIntro leaves the
        // text empty.
        gaugeIntro?.forEach {
            buffer.append(it.name + "\n")
        }
        findViewById<TextView>(R.id.infoContent).text = buffer.toString()
        // A new adapter is created and attached on every call.
        val adapter = SurveyProcessAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setData(model.gaugeProcess)

    }

    private fun setValue(model: SurveyModel) {
        //图片
        val imageView = findViewById<ImageView>(R.id.bannerImage)
        ImageLoader.loadImageRound(
            imageView,
            model.imageDetail,
            5.dip2Px(this)
        )

        //商品名称
        findViewById<TextView>(R.id.titleName).text = model.drugName
        //备注
        findViewById<TextView>(R.id.description).text = model.remark
        //销量
        findViewById<TextView>(R.id.sellNum).text = model.amount
        //价格
        findViewById<TextView>(R.id.sellMoney).text = Utils.formatMoneyCNY(model.price)
        // Existing tags are removed first so that calling setValue again does not add duplicates.
        findViewById<FlexboxLayout>(R.id.flexLayout).removeAllViews()
        //标签
        val label = model.label
        if (!TextUtils.isEmpty(label)) {
            // The label is split on "|", so "A|B|C" becomes three tag views in that order.
            val strings = label.split("|")
            if (strings.isNotEmpty()) {
                for (value in strings) {
                    val inflate = LayoutInflater.from(this).inflate(
                        R.layout.layout_survey_tag,
                        findViewById<FlexboxLayout>(R.id.flexLayout),
                        false
                    )
                    inflate.findViewById<TextView>(R.id.tagName).text = value
                    findViewById<FlexboxLayout>(R.id.flexLayout).addView(inflate)
                }
            }
        }
        //适用对象
        findViewById<TextView>(R.id.contentView).text = model.applicableObject
        //适用科室
        val applicableDepartment = model.applicableDepartment
        // Departments separated by "|" are shown joined with "、", so "A|B" is displayed as "A、B".
        val depart = if (applicableDepartment.contains("|")) {
            applicableDepartment.replace("|", "、")
        } else {
            applicableDepartment
        }
        findViewById<TextView>(R.id.content1).text = depart


    }


}
