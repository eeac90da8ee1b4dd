/*
 * Runs a one-at-a-time chain of startup dialogs on a host activity. setContext stores the
 * activity, registers a result launcher and fills a queue of five dialog steps, and update removes
 * the highest-priority step and runs it. Each step ends by calling update again, whether it showed
 * a dialog, skipped itself or its request failed. That call comes from a dismiss listener, from
 * the activity result callback or directly, so the next step starts only after the previous one
 * finishes. When the queue is empty, update does nothing and the chain stops.
 */
package com.dalritix.doctor_hepler.ui.utils

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.JumpHelper
import com.dalritix.doctor_hepler.common.JumpPhoneAuthUtils
import com.dalritix.doctor_hepler.common.MedicalProjectJumpUtils
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.common.DialogUtilsKt.Companion.alertBottomCommNotice1
import com.dalritix.doctor_hepler.common.DialogUtilsKt.Companion.alertBottomNotification1
import com.dalritix.doctor_hepler.common.DialogUtilsKt.Companion.alertBottomShowHomeGuidePage
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.AppVersion
import com.dalritix.doctor_hepler.model.MedicalNoticeRecordModel
import com.dalritix.doctor_hepler.model.TaskTypeNum
import com.dalritix.doctor_hepler.model.TenantModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity
import com.dalritix.doctor_hepler.ui.widget.BottomDialogActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import org.simple.eventbus.EventBus

/**
 * 弹出窗口堰列管理类
 * */
object MainDialogHelper {
    private const val TAG = "MainDialogHelper"
    /**
     * Host activity used by the steps to show dialogs. Some steps skip themselves when it is null,
     * but others dereference it with !!, so setContext must run before update.
     */
    internal var context: ComponentActivity? = null
    /**
     * Pending steps. update removes one per call, so each setContext run shows each step at most
     * once.
     */
    private var dialogArr: ArrayList<DialogModel>? = null
    /**
     * Launcher whose result callback resumes the chain after BottomDialogActivity closes.
     */
    private var dialogResult: ActivityResultLauncher<Intent>? = null

    fun setContext(context: ComponentActivity) {
        this.context = context

        // registerForActivityResult must be called before the activity is started, so setContext
        // belongs in the activity's early setup, such as onCreate.
        dialogResult = context.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            update()
        }
        // All five steps share priority 100, so the stable sort in update keeps this order:
        // first-open notice, guide, medical notices, to-do reminder, tenant choice. A step given a
        // higher value would run earlier.
        dialogArr = arrayListOf(
            DialogModel(100){
                firstOpenAlertDialog()
            },
            DialogModel(100){
                guideMainDialog()
            },
            DialogModel(100){
                listMedicalNoticeMsg()
            },
            DialogModel(100){
                getToDealTaskRemind()
            },
            DialogModel(100){
                selectTenantDialog()
            }
        )
    }

    fun update(){
        // A null queue (setContext never called) or an empty one ends the chain without running
        // anything.
        dialogArr?.let {
            if(it.isEmpty()){
                null
            }else{
                it
            }
        }?.let {
            if(it.size > 1){
                // Sorts descending by sort, so with values 100 and 200 the 200 step runs first,
                // and equal values keep their insertion order.
                it.sortWith { o1, o2 ->
                    o2.sort - o1.sort
                }
            }
            // The step is removed before it runs, so a later update moves on instead of repeating
            // it. A step that never calls update halts all remaining steps.
            val first = it.removeAt(0)
            first.func.invoke()
        }
    }

    //--------------------------- 以下是弹窗方法 --------------------------
    /**
     * 第一次打开窗口
     * */
    internal fun firstOpenAlertDialog(){
        // The flag defaults to true, so a fresh install shows the welcome notice.
        if(Preferences.getInstance().getBoolean("IS_FIRST_ALERT", true)){
            val alertDialog = alertBottomCommNotice1(
                context!!,
                "您好，除了诊疗业务之外，您还可以在领医未来上开展各类医学项目，包括资讯、视频、问卷、病例、真实世界研究、会议、直播等。",
                false,
                "取消",
                "我知道了",
                "欢迎进入领医未来",
                {}
            )
            alertDialog.setOnDismissListener {
                update()
            }
            // Cleared as soon as the dialog is shown, not on dismiss, so the notice appears once
            // even if the app closes while it is open.
            Preferences.getInstance().putBoolean("IS_FIRST_ALERT", false)
        }else{
            update()
        }
    }

    /**
     * 首页引导弹窗
     * */
    internal fun guideMainDialog(){
        // The guide is requested only while this flag is still true; getAppLatestVersion clears
        // it.
        if(Preferences.getInstance().getBoolean("MAIN_FIRST_GUID", true)){
            getAppLatestVersion()
        }else{
            update()
        }
    }

    /**
     * 查询医学通知消息
     * */
    internal fun listMedicalNoticeMsg(){
        // Requests notices of types "1" and "2" for the current user. Success goes to
        // showNoticeDialog, which also advances the chain on a null or empty result.
        ApiService.listMedicalNoticeMsg(
            User.getSelf().id,
            arrayOf("1", "2"),
            object : ProgressDialogCallBack<MutableList<MedicalNoticeRecordModel>>(null) {
                override fun onSuccess(data: MutableList<MedicalNoticeRecordModel>?) {
                    showNoticeDialog(data)
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    update()
                }
            }
        )
    }

    /**
     * 获取版本信息
     * */
    private fun getAppLatestVersion(){
        ApiService.getAppLatestVersion(
            "android",
            object : ProgressDialogCallBack<AppVersion?>(null) {
                override fun onSuccess(t: AppVersion?) {
                    // versionBanner is split on the literal "|" into the guide pages. A null
                    // version or banner skips straight to the next step.
                    val list = t?.versionBanner?.split("|")?.toList()
                    list?.let {
                        alertBottomShowHomeGuidePage(
                            MainDialogHelper.context!!,
                            it
                        ).setOnDismissListener {
                            update()
                        }
                    } ?: update()
                    // Cleared after any successful response, even when no guide was shown. On
                    // error it stays true, so the guide is requested again next time this step
                    // runs.
                    Preferences.getInstance().putBoolean("MAIN_FIRST_GUID", false)
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    update()
                }
            }
        )
    }

    /**
     * 查询待办
     * */
    internal fun getToDealTaskRemind() {
        // Without a host activity this step is skipped; return update() compiles because update
        // returns Unit.
        val context = this.context ?: return update()
        ApiService.toDealTaskRemind(
            User.getSelf().id,
            object : ProgressDialogCallBack<List<TaskTypeNum>>(null) {
                override fun onSuccess(arr: List<TaskTypeNum>?) {
                    // Elvis binds tighter than >, so a null list counts as size 0 and skips the
                    // dialog.
                    if (arr?.size?:0 > 0) {
                        // The click handler acts on the countType of the first element it
                        // receives. countType values other than the three below trigger no
                        // navigation.
                        alertBottomNotification1(context, arr) { task ->
                            when ((task[0] as? TaskTypeNum)?.countType ?: "") {
                                "numberAuth" -> {
                                    JumpPhoneAuthUtils.jump(context)
                                }
                                "todeal_task" -> {
                                    val taskModel = task[0] as? TaskTypeNum
                                    MedicalProjectJumpUtils.jump(context, taskModel?.taskType, null)
                                }
                                "online_meeting" ->{
                                    // The meeting page opens only when JumpHelper allows the
                                    // "online_meeting_source" key.
                                    if (JumpHelper.checkJumpForKey(context, "online_meeting_source")) {
                                        val urlStr = ApiService.formatExecutorUrl(Api.MY_TASK_MEETINGING)
                                        TaskWebActivity.startPage(context, urlStr, null)
                                    }
                                }
                            }
                        }.setOnDismissListener {
                            update()
                        }
                    }else{
                        update()
                    }
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    update()
                }
            }
        )
    }

    /**
     * 按排序值显示第一条医学通知
     * */
    internal fun showNoticeDialog(medicalNotice: MutableList<MedicalNoticeRecordModel>?){
        // A null or empty list skips straight to the next step.
        if((medicalNotice?.size?:0) > 0){
            medicalNotice?.let {
                if(it.size > 1){
                    // Sorts the caller's list in place, ascending by the config's numeric sort,
                    // with a missing config or sort counting as "100". For example, sorts "5",
                    // missing and "200" end up in the order 5, 100, 200.
                    it.sortWith { o1, o2 ->
                        (o1.medicalNoticeConfig?.sort?:"100").toInt() - (o2.medicalNoticeConfig?.sort?:"100").toInt()
                    }
                }
            }
            // The notice id is copied into the first notice's config, and that config is what
            // BottomDialogActivity receives. A first notice without a config yields null and falls
            // through to update.
            medicalNotice?.getOrNull(0)?.let { model ->
                model.medicalNoticeConfig?.apply {
                    noticeId = model.noticeId
                }
            }?.let {
                // The chain resumes from the launcher's result callback once that activity
                // finishes, not here.
                dialogResult?.launch(BottomDialogActivity.intent(context!!, it))
            } ?: update()
        }else{
            update()
        }
    }

    /**
     * 登录后多机构时弹出选择机构
     * */
    internal fun selectTenantDialog(){
        // Runs only right after a login.
        if(!DApplication.getInstance().isLoginInto){
            return update()
        }
        // The flag is cleared before any other check, so the tenant choice is offered at most once
        // per login, even if the context is missing or the request fails.
        DApplication.getInstance().isLoginInto = false

        val context = this.context ?: return update()
        val medicalStatus = User.getSelf().userMedicalStatus

        // An acceptSignStatus of "1" sets the flag passed to selectDoctorStatus.
        val flag = "1" == medicalStatus?.acceptSignStatus
        ApiService.getTenantList(
            User.getSelf().id,
            object : ProgressDialogCallBack<List<TenantModel>?>(null){
                override fun onSuccess(list: List<TenantModel>?) {
                    // A single tenant, or none, needs no choice, so the step is skipped.
                    if(list == null || list.size < 2){
                        return update()
                    }
                    DialogUtils.selectDoctorStatus(
                        context,
                        flag,
                        list
                    ) {
                        // The chosen item is posted on EventBus under the tag "select_tenant" for
                        // subscribers of that tag.
                        EventBus.getDefault().post(it, "select_tenant")
                    }.setOnDismissListener {
                        // This is the last queued step, so this update normally finds an empty
                        // queue and ends the chain.
                        update()
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    update()
                }
            }
        )
    }

    //--------------------------- 以下是弹窗方法结束 --------------------------
    data class DialogModel(
        val sort: Int,
        val func: () -> Unit,
    )
}
