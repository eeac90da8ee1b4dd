/*
 * Adds a chat-panel action that ends the current consultation, with the flow chosen by the type
 * string given to the constructor. onClick reads the contact id and a serialized Consultation from
 * the hosting activity's intent. For type "6" and the default branch, endConsultation loads a
 * dictionary of end reasons, shows a bottom picker, and then calls endRestoration or
 * finishConsultation. For type "5", a confirmation dialog calls the end-consultation endpoint
 * directly, but only when Entity.hasSessionEndDC() allows it. After a successful end,
 * endRestoration and finishConsultation post FINISH_CONSULTATION and query consultInfo; if the
 * patient has joined the dot activity, a notification dialog sends each chosen notice through
 * setConsultTime.
 */
package com.dalritix.doctor_hepler.nim.action

import com.dalritix.doctor_hepler.common.Callback
import android.annotation.SuppressLint
import android.app.Activity
import android.widget.Toast
import com.google.gson.Gson
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.showToastError
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.http.custome.Result
import com.dalritix.doctor_hepler.model.AppNoticeInfo
import com.dalritix.doctor_hepler.model.ConsultInfo
import com.dalritix.doctor_hepler.model.Consultation
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.RefuseConsultModel
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog
import org.simple.eventbus.EventBus

/**
 * 结束当前会诊
 */
class EndConsultationAction : BaseAction {

    /**
     * Stays null with the no-argument constructor, so onClick then takes the default branch.
     */
    private var type: String? = null

    constructor() : super(R.mipmap.icon_end_consu, R.string.end_advisory) {
        showType = 1
    }

    /**
     * Only type "5" gets the end_doctor_consultation title; every other type keeps end_advisory.
     */
    constructor(type: String) : super(
        R.mipmap.icon_end_consu,
        if ("5" == type) R.string.end_doctor_consultation else R.string.end_advisory
    ) {
        this.type = type
        showType = 1
    }

    /**
     * Lets the caller choose any title resource, whatever the type.
     */
    constructor(type: String, titleId: Int) : super(R.mipmap.icon_end_consu, titleId) {
        this.type = type
        showType = 1
    }

    override fun onClick() {
        val activity = activity

        val intent = activity.intent
        // May be null; it is passed on to finishConsultation without a check.
        val contactId = intent.getStringExtra("extra_contact_id")
        // The cast is to a nullable type, so a missing extra gives null; the type "6" and default
        // branches then just finish the activity, and type "5" never reads it.
        val consultation = intent.getSerializableExtra("EXTRA_CONSULTATION") as Consultation?
        if ("6" == this.type) {//我的恢复
            if (null == consultation) {
                activity.finish()
                return
            }
            endConsultation(activity, contactId, consultation)
        } else if ("5" == this.type) { // 医生管家会诊
            // Without this session permission only a toast is shown and no request is made.
            if (Entity.hasSessionEndDC()) {
                val dialogModel = DialogShowModel().apply {
                    content = "是否结束当前会诊？"
                    cancel = "取消"
                    confirm = "确定"
                    confirmFunction = Callback {
                        // The business id is looked up for the session account when the user
                        // confirms, not when the button is clicked.
                        val bid = Entity.getBusinessId(account)
                        val progressDialog = Utils.createProgress(activity)
                        ApiService.endConsultation(
                            bid,
                            object :  ProgressDialogCallBack<String>(progressDialog) {
                                override fun onSuccess(json: String?) {
                                    // A result code of 0 finishes the activity; any other code
                                    // shows the server message and leaves the activity open.
                                    val result = Gson().fromJson(json, Result::class.java)
                                    if (0 == result.code) {
                                        Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show()
                                        activity.finish()
                                    } else {
                                        Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show()
                                    }
                                }

                                override fun onError(e: ApiException?) {
                                    super.onError(e)
                                    Toast.makeText(activity, e!!.message, Toast.LENGTH_SHORT).show()
                                }
                            })
                    }
                }
                DialogUtils.showNoticeNewDialog(activity, dialogModel)
            } else {
                Toast.makeText(activity, "此账号无\"结束会诊权限\"", Toast.LENGTH_SHORT).show()
            }
        } else {
            if (consultation == null) {
                activity.finish()
                return
            }
            // A consultation with status "2" closes the screen without opening the reason picker.
            if ("2" == consultation.status) {// 已结束
                activity.finish()
                return
            }
            endConsultation(activity, contactId, consultation)
        }
    }

    /**
     * 结束恢复
     */
    internal fun endRestoration(activity: Activity, consultation: Consultation) {
        var progressDialog: IProgressDialog?
        val patientId = consultation.patientId
        // The current user's id is sent as the medical user id.
        val userMedicalId = User.getSelf().id

        progressDialog = Utils.createProgress(activity)
        ApiService.endRestoration(
            patientId,
            userMedicalId,
            object: ProgressDialogCallBack<String>(progressDialog) {

                override fun onSuccess(s: String) {
                    // Posted before consultInfo answers, so listeners hear of the end whether or
                    // not the notification dialog follows.
                    EventBus.getDefault().post("FINISH_CONSULTATION", "FINISH_CONSULTATION")
                    consultInfo {
                        // The comparison with true treats a null hasJoinDotActivity as false, so
                        // that case finishes the activity.
                        if (null != it && true == it.hasJoinDotActivity) {
                            // On this path the activity stays open after the notices are sent;
                            // finishConsultation finishes it at the same point.
                            DialogUtilsKt.alertBottomDiagnosisNotification(activity, it) { arr ->
                                arr.forEach { notif ->
                                    setConsultTime(notif)
                                }
                                Utils.toast("设置成功")
                            }
                        } else {
                            activity.finish()
                        }
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    // A failed request still closes the screen after the default error handling.
                    activity.finish()
                }
            })
    }

    /**
     * 弹出选择会诊结束弹框
     */
    private fun endConsultation(activity: Activity, contactId: String?, consultation: Consultation) {
        // isRest picks both the dictionary key ("res_finish_consult_type" versus
        // "finish_consult_type") and which end call the picked item leads to.
        val isRest = "6" == type
        ApiService.getByDict(
            if (isRest) "res_finish_consult_type" else "finish_consult_type",
            object :  ProgressDialogCallBack<List<RefuseConsultModel>>(Utils.createProgress(activity)) {
                @SuppressLint("CheckResult")
                override fun onSuccess(list: List<RefuseConsultModel>) {
                    DialogUtilsKt.alertBottomConsultationDialog(activity, list, "结束咨询") {
                        if (isRest) {
                            endRestoration(activity, consultation)
                        } else {
                            // The picked item's tag, turned into a string, becomes the end type,
                            // and the consultation's own type is sent as consultType.
                            finishConsultation(it.tag.toString(), contactId, consultation.type.toString(), activity)
                        }
                    }
                }
            })
    }

    /**
     * 结束咨询接口
     * @param type 结束类型
     */
    internal fun finishConsultation(
        type: String, contactId: String?,
        consultType: String, activity: Activity
    ) {
        // Every end type except these two is broadcast under TAG_CHANGE_TO_FINISH before the
        // request is sent. For example, picking "其他" posts nothing, while any other reason is
        // posted even if the request later fails.
        if ("其他" != type && "完成患者咨询" != type) {
            EventBus.getDefault().post(type, "TAG_CHANGE_TO_FINISH")
        }

        val progressDialog = Utils.createProgress(activity)
        ApiService.finishConsultation(
            contactId, consultType, type,
            object :  ProgressDialogCallBack<String>(progressDialog) {

                @SuppressLint("CheckResult")
                override fun onSuccess(s: String) {
                    EventBus.getDefault().post("FINISH_CONSULTATION", "FINISH_CONSULTATION")
                    consultInfo {
                        if (null != it && true == it.hasJoinDotActivity) {
                            DialogUtilsKt.alertBottomDiagnosisNotification(activity, it) { arr ->
                                arr.forEach { notif ->
                                    setConsultTime(notif)
                                }
                                Utils.toast("设置成功")
                                // The activity is closed only after the notices have been handed
                                // to setConsultTime; their responses arrive later.
                                activity.finish()
                            }
                        } else {
                            activity.finish()
                        }
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    activity.finish()
                }
            })

    }

    /**
     * Runs with no progress dialog. On success it overwrites patientId with the session account
     * and userMedicalId with the current user's id before calling back. On error it calls back
     * with null, so both callers fall through to finishing the activity.
     */
    private fun consultInfo(call: (ConsultInfo?) -> Unit) {
        ApiService.consultInfo(account, User.getSelf().getId(), object : ProgressDialogCallBack<ConsultInfo>(null) {
            override fun onSuccess(mode: ConsultInfo?) {
                mode?.patientId = account
                mode?.userMedicalId = User.getSelf().getId()
                call.invoke(mode)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                call.invoke(null)
            }
        })
    }

    /**
     * Each notice is serialized with Gson and sent as its own request. The parsed server reply is
     * shown through showToastError, and on failure the exception message, or an empty string, is
     * toasted.
     */
    internal fun setConsultTime(info: AppNoticeInfo) {
        ApiService.forDotActivity(Gson().toJson(info), object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(str: String?) {
                val msg = Utils.parseResponseResult(str)
                msg.showToastError()
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e?.message ?: "")
            }
        })
    }
}
