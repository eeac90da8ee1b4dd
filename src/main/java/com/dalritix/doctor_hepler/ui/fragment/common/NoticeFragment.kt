/*
 * Lists the notices of one type in a vertical list and, when a child view in a row is clicked,
 * marks that notice read and opens a follow-up screen. create() puts the type in the arguments,
 * and onViewCreated wires the RecyclerView and loads the list through getDataFromNet. A click
 * parses the notice's attach JSON, calls uploadNoticeLookUp to report the read, and on success
 * opens NoticeDetailActivity for team notices or goes through getOldGroupId to
 * NoticeSignListActivity for others. The loading dialog is kept in a field so each request's
 * callbacks can dismiss it.
 */
package com.dalritix.doctor_hepler.ui.fragment.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.NoticeAttachItem
import com.dalritix.doctor_hepler.model.NoticeItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.NoticeDetailActivity
import com.dalritix.doctor_hepler.ui.activity.NoticeSignListActivity
import com.dalritix.doctor_hepler.ui.adapter.NoticeAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class NoticeFragment : Fragment() {
    /** Kept in the arguments by create(), so a fragment the system recreates lists the same notices. */
    val type: String by lazy { arguments?.getString(TYPE_KEY) ?: "" }
    val adapter = NoticeAdapter()
    /**
     * Set in onAttach, so it is only ready once the fragment is attached; uploadNoticeLookUp uses
     * it to build its loading and progress dialogs.
     */
    lateinit var activity: Activity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notice, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = this.context
        requireView().findViewById<RecyclerView>(R.id.noticeRecyclerView).layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        requireView().findViewById<RecyclerView>(R.id.noticeRecyclerView).adapter = adapter
        adapter.setOnItemChildClickListener { _, _, position ->
            // Mark the notice as read locally before reporting it to the server
            val data = adapter.getItem(position) as NoticeItem
            data.isLookup = "1"
            adapter.data[position] = data
            adapter.notifyDataSetChanged()
            // attach holds a JSON string; the parsed item gets the notice's own id so the screen
            // opened later receives it.
            val attachItem = JSON.parseObject(data.attach, NoticeAttachItem::class.java)
            attachItem.id = data.id
            uploadNoticeLookUp(data, attachItem)
        }
        getDataFromNet()
    }

    /**
     * Holds the dialog from Utils.showLoading; callbacks dismiss it through a safe call, so a null
     * value is tolerated.
     */
    var dialog: Dialog? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity = context as Activity
    }

    private fun uploadNoticeLookUp(data: NoticeItem, attachItem: NoticeAttachItem) {
        dialog = Utils.showLoading(activity)
        ApiService2.uploadNoticeMsgLookUp(data.id, object : ProgressDialogCallBack<String>(Utils.createProgress(activity)) {

            override fun onSuccess(t: String?) {
                val result = Utils.parseResponseResult(t)
                if (result.responseCode == 0) {
                    dialog?.dismiss()
                    // TEAM_NOTICE is "1", so a team notice opens its detail at once, while types
                    // "2" and "3" first need the group id lookup.
                    if (this@NoticeFragment.type == TEAM_NOTICE) {
                        NoticeDetailActivity.start(context!!, attachItem, data.createTime)
                    } else {
                        getOldGroupId(attachItem)
                    }
                } else {
                    dialog?.dismiss()
                    Utils.showToast(result.responseMsg)
                }

            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                dialog?.dismiss()
                Utils.toast(e)
            }
        })
    }


    fun getDataFromNet() {
        // Passing null gives the callback no progress dialog; only onSuccess is overridden here,
        // so a failed load leaves the adapter's current rows in place.
        ApiService2.getNoticeList(type, object : ProgressDialogCallBack<ArrayList<NoticeItem>>(null) {

            override fun onSuccess(t: ArrayList<NoticeItem>?) {
                // Replaces the whole list with the server result rather than appending to it.
                adapter.setNewData(t)

            }
        })
    }

    companion object {

        const val SERVER_NOTICE = "2"
        const val PLATFORM_NOTICE = "3"
        const val TEAM_NOTICE = "1"
        private const val TYPE_KEY = "type"
        /**
         * For example, create(TEAM_NOTICE) stores "1" under "type", which the lazy type property
         * reads back on first use.
         */
        fun create(type: String): NoticeFragment {
            val fragment = NoticeFragment()
            val bundle = Bundle()
            bundle.putString(TYPE_KEY, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun getOldGroupId(item: NoticeAttachItem) {
        val map = LinkedHashMap<String, String>()
        // The request pairs the current user's medical id with the notice's signTeamId, and
        // LinkedHashMap keeps them in insertion order.
        map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
        map["signId"] = item.signTeamId
        ApiService2.getPatientGroupId(map, object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(t: String?) {
                dialog?.dismiss()
                val result = Utils.parseResponseResult(t)
                // On a nonzero code the dialog is dismissed but no message is shown, unlike in
                // uploadNoticeLookUp.
                if (result.responseCode == 0) {
                    // The group id from the response body is stored on the item before
                    // NoticeSignListActivity receives it.
                    item.oldGroupId = result.responseBody
                    NoticeSignListActivity.start(context!!, item)
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                dialog?.dismiss()
            }
        })
    }
}
