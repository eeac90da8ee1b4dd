/*
 * Renders a tip row in the chat list, marked as a middle item, in one of two forms. It shows plain
 * text with emoji and anchor tags, or, when the remote extension has a "data" key, a panel of up
 * to two clickable entries plus a "more" row. setItemView picks the text from the message content,
 * falling back to the extension's "content" key. It parses "data" into AsqImModel items and stores
 * "count" and "h5ListUrl" in fields that setASQLayout reads. Tapping an entry runs checkJump,
 * which opens AgentWebActivity only after busType-specific checks pass: feedbackCheck for "dot",
 * and the limit, signature and overrun checks for "task".
 */
package com.dalritix.doctor_hepler.nim.extention.message

import android.net.Uri
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nim.uikit.business.session.emoji.MoonUtil
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.showToastError
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.AsqImModel
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserAuthModel
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.authentication.AutographActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import org.json.JSONObject

/**
 * 消息提醒
 */
class MsgViewHolderTip(adapter: BaseMultiItemFetchLoadAdapter<*, *>) : MsgViewHolderBase(adapter) {
    protected var notificationTextView: TextView? = null

    val gson: Gson = Gson()
    /**
     * Read from the extension's "count" key, not from the parsed list's size; setASQLayout uses
     * only this value to decide how many rows to show.
     */
    var count: Int = 0
    var TAG = "MsgViewHolderTip"
    /**
     * Target URL of the "more" row; stays null when the extension has no "h5ListUrl" key.
     */
    var h5ListUrl: String? = null

    override fun inflateContentView() {
        notificationTextView = view.findViewById(R.id.message_item_notification_label)
    }

    override fun bindContentView() {
        // Any exception while reading the extension or binding views is only printed, so binding
        // stops wherever it failed.
        try {
            setItemView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setItemView() {
        // Text is chosen in this order: message content, then remoteExtension["content"], then a
        // fixed placeholder when the extension is null or empty. The cast yields null when the
        // "content" key is absent.
        var unKnowText = if (TextUtils.isEmpty(message.content)) {
            var remoteExtension: Map<String, Any>? = message.remoteExtension
            if (remoteExtension.isNullOrEmpty()) {
                "未知通知提醒"
            } else {
                remoteExtension["content"] as String?
            }
        } else {
            message.content
        }
        Log.d(TAG, "setItemView: ${Gson().toJson(message)}")
        Log.d(TAG, "setItemView: ${Gson().toJson(message.remoteExtension)}")
        // Parsed only when the extension has a "data" key. The value is written to JSON and read
        // back with Gson so the untyped extension value becomes a typed AsqImModel list.
        val list = message.remoteExtension?.let { re ->
            re["data"]?.let {
                // A missing "count" becomes 0, which leaves all three rows hidden.
                count = re["count"] as Int? ?: 0
                h5ListUrl = re["h5ListUrl"] as String?
                gson.fromJson<List<AsqImModel>?>(gson.toJson(it), object : TypeToken<List<AsqImModel?>?>() {}.type)
            }
        }
        // A parsed list wins over text: the label is blanked and unKnowText cleared so
        // handleTextNotification is skipped. Otherwise the panel is hidden so a recycled holder
        // does not keep a previous message's panel.
        list?.let {
            setASQLayout(it)
            notificationTextView?.text = ""
            unKnowText = null
        } ?: run {
            view.findViewById<LinearLayout>(R.id.asqLayout).visibility = View.GONE
        }
        unKnowText?.let { handleTextNotification(it) }
    }

    private fun handleTextNotification(text: String) {
        // MoonUtil turns emoji codes and anchor tags in the text into spans on the label;
        // LinkMovementMethod makes those spans clickable.
        MoonUtil.identifyFaceExpressionAndATags(context, notificationTextView, text, 0)
        notificationTextView?.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_nim_message_item_notification
    }

    override fun isMiddleItem(): Boolean {
        return true
    }

    /**
     * All rows are hidden first so a recycled holder starts clean. Example: count 1 shows only the
     * first row, count 2 shows both rows, and count 5 shows both plus the more row. Click
     * listeners are attached to every row whether or not it is visible.
     */
    private fun setASQLayout(list: List<AsqImModel>) {
        view.findViewById<LinearLayout>(R.id.asqLayout).visibility = View.VISIBLE
        view.findViewById<View>(R.id.asqItem1).visibility = View.GONE
        view.findViewById<View>(R.id.asqItem2).visibility = View.GONE
        view.findViewById<View>(R.id.llAsqItem).visibility = View.GONE
        if (count == 1) {
            view.findViewById<TextView>(R.id.title1).text = list[0].title ?: ""
            view.findViewById<View>(R.id.asqItem1).visibility = View.VISIBLE
        } else if (count >= 2) {
            view.findViewById<TextView>(R.id.title1).text = list[0].title ?: ""
            view.findViewById<TextView>(R.id.title2).text = list[1].title ?: ""
            view.findViewById<View>(R.id.asqItem1).visibility = View.VISIBLE
            view.findViewById<View>(R.id.asqItem2).visibility = View.VISIBLE
            if (count > 2) {
                view.findViewById<View>(R.id.llAsqItem).visibility = View.VISIBLE
            }
        }
        view.findViewById<View>(R.id.asqItem1).setOnClickListener {
            checkJump(list[0]) {
                AgentWebActivity.start(context, it, "")
            }
        }
        view.findViewById<View>(R.id.asqItem2).setOnClickListener {
            checkJump(list[1]) {
                AgentWebActivity.start(context, it, "")
            }
        }
        view.findViewById<View>(R.id.llAsqItem).setOnClickListener {
            AgentWebActivity.start(context, h5ListUrl, "")
        }
    }

    /**
     * Routes by busType; any other value, including null, does nothing. For "dot", the query
     * parameters of h5Url are sent as JSON to feedbackCheck, and the URL opens only on a success
     * result; showToastError is called on the result either way. For "task", caConfig 0 skips the
     * signature check in getUserExamine.
     */
    private fun checkJump(item: AsqImModel, call: (url: String) -> Unit) {
        var h5Url = item.h5Url ?: ""
        if (item.busType == "dot") {
            ApiService.feedbackCheck(urlParamsToJson(h5Url).toString(), object : ProgressDialogCallBack<String>(null) {
                override fun onSuccess(it: String) {
                    val result: ResponseResult = Utils.parseResponseResult(it)
                    if (result.isSuccess) {
                        call(h5Url)
                    }
                    result.showToastError()
                }
            })
        } else if (item.busType == "task") {
            checkTaskStatus(item) {
                when (item.caConfig) {
                    0 -> {
                        checkTemporary(item, call)
                    }
                    else -> {
                        getUserExamine {
                            checkTemporary(item, call)
                        }
                    }
                }
            }
        }
    }

    private fun checkTaskStatus(item: AsqImModel, call: () -> Unit) {
        if (!disableCommit(item)) {
            call()
        }
    }

    /**
     * A task is blocked when either completion cap has been reached or its taskStatus is
     * "suspend".
     */
    private fun disableCommit(item: AsqImModel) =
        overLimit(item) || item.taskStatus == "suspend" || taskOverLimit(item)

    /**
     * True only when a plan quantity of at least 1 is set and commitNum has reached it. For
     * example, plan 3 with 3 commits is blocked, while a plan of 0 or null never blocks.
     */
    private fun overLimit(item: AsqImModel) =
        1 <= (item.planCompleteQuantity ?: 0) && (item.planCompleteQuantity
            ?: 0) <= (item.commitNum ?: 0)

    /**
     * Same rule as overLimit, but it compares the top limit with actCommitQuantity.
     */
    private fun taskOverLimit(item: AsqImModel) =
        1 <= (item.planCompleteQuantityTopLimit ?: 0) && (item.planCompleteQuantityTopLimit
            ?: 0) <= (item.actCommitQuantity ?: 0)



    /**
     * Fetches the current user's review data. An empty signFile shows a bottom dialog whose action
     * opens AutographActivity, so call runs only when a signature file exists.
     */
    fun getUserExamine(call: () -> Unit) {
        ApiService.getUserExamine(User.getSelf().id, object : ProgressDialogCallBack<UserAuthModel>(null) {
            override fun onSuccess(t: UserAuthModel?) {
                if (TextUtils.isEmpty(t?.signFile)) {
                    DialogUtilsKt.alertBottomCheckSignAuth(context) {
                        AutographActivity.start(context, true, User.getSelf().userMedicalInfo)
                    }
                } else
                    call()
            }
        })
    }

    /**
     * When overrun is true, the task-ended dialog is shown and nothing opens. Otherwise the
     * URI-encoded realName and fixed task parameters are appended with "&", which expects h5Url to
     * already contain a query string.
     */
    fun checkTemporary(item: AsqImModel, call: (url: String) -> Unit) {
        item.takeIf { it.overrun == true }
            ?.let {
                DialogUtilsKt.alertBottomAlertTaskEnd(context)
            }
            ?: let {
                call(item.h5Url + "&feedbackName=${Uri.encode(User.getSelf().realName)}&sourceType=1&detailEntry=h5&fromTask=true")
            }

    }

    /**
     * Builds a flat JSON object from the URL's query; for a repeated key getQueryParameter returns
     * only the first value.
     */
    private fun urlParamsToJson(url: String): JSONObject {
        val uri = Uri.parse(url)
        return JSONObject().apply {
            for (param in uri.queryParameterNames) {
                put(param, uri.getQueryParameter(param))
            }
        }
    }
}
