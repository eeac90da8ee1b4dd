/*
 * Shows one purchased doctor service, fetched by the id passed in the launching intent, and lets
 * the doctor who owns it either end the service or approve or reject a pending refund. The flow
 * runs from initData through getServicePurchaseInfo, which hands the loaded model to refreshView;
 * refreshView fills the layout and attaches the button handlers. Each action calls its endpoint
 * and then broadcasts a refresh event on EventBus so other screens can reload. Auditing a refund
 * also closes the screen. isRefundType, read once from the intent, decides whether refund buttons
 * can appear.
 */
package com.dalritix.doctor_hepler.medical.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.showToastError
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.medical.model.DoctorServiceModel
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import org.jetbrains.anko.textColor
import org.simple.eventbus.EventBus

class ServiceInfoActivity : BaseToolbarActivity() {
    /**
     * Nullable because it is assigned through intent?.getBooleanExtra; refreshView compares it
     * with == true, so null behaves like false.
     */
    private var isRefundType: Boolean? = false

    override fun initView() {
        setTitle("查看详情")
        hideEmptyView()
    }

    override fun initData() {
        // The "data" extra carries the purchase id given to start, and it is used unchanged as the
        // id for every request on this screen.
        val data = intent.getStringExtra("data")
        // Calls to the two-argument start leave this flag true, so only an explicit false hides
        // the refund audit buttons.
        isRefundType = intent?.getBooleanExtra(SERVICE_REFUND, false)
        getServicePurchaseInfo(data)
    }

    /**
     * Sends the end-service request; the button is disabled right away only when the parsed
     * responseCode is 0, but postRefresh runs after any parsed response.
     */
    private fun finishServicePurchaseInfo(id: String?) {
        ApiService.finishServicePurchaseInfo(
            id,
            object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                override fun onSuccess(t: String?) {
                    var data = Utils.parseResponseResult(t)!!
                    if (data.showToastError().responseCode == 0) {
                        findViewById<QMUIRoundButton>(R.id.endServiceBtn).apply {
                            isEnabled = false
                            text = "等待患者确认中"
                        }
                        // Reloads from the server so refreshView redraws the screen with the new
                        // status and confirm values instead of relying on the local button change.
                        getServicePurchaseInfo(id)
                    }
                    postRefresh()
                }
            })
    }

    /**
     * Loads the purchase with a progress dialog; a null model is ignored and leaves the screen as
     * it was, while errors are shown as a toast of the exception message.
     */
    private fun getServicePurchaseInfo(id: String?) {
        ApiService.getServicePurchaseInfo(
            id,
            object : ProgressDialogCallBack<DoctorServiceModel>(Utils.createProgress(this)) {
                override fun onSuccess(t: DoctorServiceModel?) {
                    t?.let {
                        refreshView(t)
                        // Posts a refresh after every successful load, including the one triggered
                        // by finishing the service, so listeners are notified more than once per
                        // action.
                        postRefresh()
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    e?.let { Utils.toast(it.message) }
                }
            })
    }

    /**
     * Subscribers registered for the "service_purchase_refresh" tag receive this event; the same
     * call is used after loading, ending and auditing.
     */
    private fun postRefresh() {
        EventBus.getDefault().post("service_purchase_refresh", "service_purchase_refresh")
    }

    /**
     * status and payStatus are handled in two separate when blocks, and values matching no branch
     * leave the layout defaults. The payStatus block runs second, so "toPay" overwrites the badge
     * set by status. The confirm and ownership checks at the end run last and override any
     * visibility set above.
     */
    private fun refreshView(model: DoctorServiceModel) {
        when (model.status) {
            "untreated" -> {
                findViewById<ImageView>(R.id.status_image).setImageResource(R.mipmap.icon_un_use)
                findViewById<TextView>(R.id.status_tv).text = "未使用"
                findViewById<TextView>(R.id.status_tv).textColor =
                    resources.getColor(R.color.main_color)
                findViewById<QMUIRoundButton>(R.id.endServiceBtn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tipText).visibility = View.VISIBLE
                // The end handler is attached only when confirm is "0" at render time; the inner
                // check reads the same captured model, so it always matches this outer test.
                if ("0" == model.confirm) {
                    findViewById<QMUIRoundButton>(R.id.endServiceBtn).setOnClickListener {
                        if ("0" == model.confirm) {
                            DialogUtilsKt.alertBottomCommNotice1(
                                this@ServiceInfoActivity,
                                "请确定是否完成对患者的服务"
                            ) {
                                finishServicePurchaseInfo(model.id)
                            };
                        }
                    }
                }
            }
            "finish" -> {
                findViewById<ImageView>(R.id.status_image).setImageResource(R.mipmap.icon_use)
                findViewById<TextView>(R.id.status_tv).text = "已使用"
                findViewById<TextView>(R.id.status_tv).textColor =
                    resources.getColor(R.color.color2AA515)
                // updateTime is shown as the end time, and llEndTime stays hidden for every other
                // status.
                findViewById<TextView>(R.id.endTime).text = (model.updateTime)
                findViewById<FrameLayout>(R.id.llEndTime).visibility = View.VISIBLE
                findViewById<QMUIRoundButton>(R.id.endServiceBtn).visibility = View.GONE
            }
            "refund" -> {
                findViewById<TextView>(R.id.status_tv).text = "已退款"
                findViewById<ImageView>(R.id.status_image).setImageResource(R.mipmap.icon_un_use)
                findViewById<TextView>(R.id.status_tv).textColor =
                    resources.getColor(R.color.main_color)
                findViewById<FrameLayout>(R.id.llRefundReason).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.llRefundPrice).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.llRefundTime).visibility = View.VISIBLE
                // The refund amount shown is the full service price, formatted the same way as the
                // price field below.
                findViewById<TextView>(R.id.refundPrice).text =
                    "￥ " + Utils.formatMoneyCN(model.price)
                findViewById<TextView>(R.id.refundReason).text = model.applyReason
                findViewById<TextView>(R.id.refundTime).text = (model.refundTime)
            }
        }
        when (model.payStatus) {
            "refunding" -> {
                findViewById<FrameLayout>(R.id.llApplyRefundTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.applyRefundTime).text = model.applyRefundTime
                // Both conditions are required: the current user must own the package and the
                // screen must have been opened as a refund audit. For example, start(context, id,
                // false) keeps these buttons hidden even while payStatus is "refunding".
                if (isSelfServicePackage(model) && isRefundType == true) {
                    findViewById<QMUIRoundButton>(R.id.rejectRefund).visibility = View.VISIBLE
                    findViewById<QMUIRoundButton>(R.id.agreeRefund).visibility = View.VISIBLE
                    findViewById<QMUIRoundButton>(R.id.rejectRefund).setOnClickListener {
                        DialogUtils.rejectRefundDialog(this@ServiceInfoActivity) { os ->
                            var content = os[0] as String
                            // The reject path sends status "3" with the first value returned by
                            // the dialog as its reason.
                            auditServiceRefund(model.refundAuditId, "3", content);
                        }
                    }
                    findViewById<QMUIRoundButton>(R.id.agreeRefund).setOnClickListener {
                        DialogUtilsKt.alertBottomCommNotice1(
                            this@ServiceInfoActivity,
                            "同意后会立即为患者退款，请注意核实服务状态"
                        ) {
                            // The approve path sends status "2" with no reason text.
                            auditServiceRefund(model.refundAuditId, "2", null)
                        }
                    }
                }
            }
            "toPay" -> {
                findViewById<ImageView>(R.id.status_image).setImageResource(R.mipmap.icon_un_use)
                findViewById<TextView>(R.id.status_tv).text = "未使用"
                findViewById<TextView>(R.id.status_tv).textColor =
                    resources.getColor(R.color.main_color)
                // Hides the purchase time row, since an unpaid order has no payTime to show.
                findViewById<FrameLayout>(R.id.rlBuyTime).visibility = View.GONE
                findViewById<QMUIRoundButton>(R.id.endServiceBtn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tipText).visibility = View.VISIBLE
                findViewById<QMUIRoundButton>(R.id.endServiceBtn).setOnClickListener {
                    // The button stays visible but only shows a "patient has not paid" toast
                    // instead of ending the service.
                    Utils.toast("患者未支付");
                }
            }
        }
        findViewById<TextView>(R.id.name).text = model.patientName
        findViewById<TextView>(R.id.sexAndAge).text =
            Entity.getSexAndAge(model.sex, model.age)
        findViewById<TextView>(R.id.projectTitle).text = model.drugName
        findViewById<TextView>(R.id.buyTime).text = (model.payTime)
        findViewById<TextView>(R.id.description).text = (model.remark)
        findViewById<TextView>(R.id.price).text = "￥ " + Utils.formatMoneyCN(model.price)
        ImageLoader.load(findViewById<ImageView>(R.id.image), model.drugImage)
//        未结束不可点击
        if ("1" == model.confirm) {
            findViewById<QMUIRoundButton>(R.id.endServiceBtn).apply {
                isEnabled = false
                text = "等待患者确认中"
            }
            findViewById<QMUIRoundButton>(R.id.rejectRefund).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.agreeRefund).visibility = View.GONE
        }
//        不是本人的套餐不可以点击
        if (!isSelfServicePackage(model)) {
            findViewById<TextView>(R.id.tipText).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.endServiceBtn).visibility = View.GONE
        }
    }

    /**
     * Ownership means the package's doctorId equals the logged-in user's id.
     */
    private fun isSelfServicePackage(model: DoctorServiceModel) =
        model.doctorId == User.self.id


    //审核退款
    private fun auditServiceRefund(id: String?, status: String?, reason: String?) {
        // The request body is a JSON string with id, status and auditResult, built by hand and
        // passed to the endpoint as a single parameter.
        val `object` = JsonObject()
        `object`.addProperty("id", id)
        `object`.addProperty("status", status)
        `object`.addProperty("auditResult", reason)
        val param = `object`.toString()

        ApiService.auditServiceRefund(
            param,
            object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                // Any parsed response shows its error toast if there is one, then posts the
                // refresh event and closes the screen whatever the result code is.
                override fun onSuccess(t: String?) {
                    var data = Utils.parseResponseResult(t)!!
                    data.showToastError()
                    postRefresh()
                    finish()
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    e?.let { Utils.toast(it.message) }
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_doctor_service_info
    }

    companion object {
        @JvmStatic
        fun start(context: Context, data: String?) {
            start(context, data, true)
        }

        @JvmStatic
        fun start(context: Context, data: String?, isRefundType: Boolean) {
            var i = Intent(context, ServiceInfoActivity::class.java)
            i.putExtra("data", data)
            i.putExtra(SERVICE_REFUND, isRefundType)
            context.startActivity(i)
        }

        /**
         * Intent key under which start stores the flag that initData reads into isRefundType.
         */
        private const val SERVICE_REFUND = "SERVICE_TYPE"//是否属于待退款审核
    }
}
