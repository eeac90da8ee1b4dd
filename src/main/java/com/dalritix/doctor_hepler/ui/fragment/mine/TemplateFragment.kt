/*
 * Shows a paged, pull-to-refresh list of templates, and lets the user either pick one for the
 * calling screen or open it, with long-press deletion. The arguments bundle sets which type is
 * listed, which type may be picked, whether the adapter shows modify symbols, and a patient id
 * sent with each query. onViewCreated wires the adapter and listeners. onResume, refresh,
 * load-more and the "refreshData" and "onSearchByName" EventBus events all go through
 * getDataFromNet, which keeps the page counter in step with what the server returns. The search
 * keyword stays in name and is sent with every later page request.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.TemplateItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.UseTemplateActivity
import com.dalritix.doctor_hepler.ui.adapter.TemPlateItemAdapter1
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.fragmnet_template.view.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class TemplateFragment() : Fragment() {
    /** Both kept in the arguments, so a fragment the system recreates (a rotation) lists the same. */
    val showType: Int get() = arguments?.getInt(SHOW_TYPE_KEY) ?: 0
    /**
     * A value of -1, also the default when the key is absent, makes a tap open the template; any
     * other value must equal the tapped item's type string.
     */
    val selectedType: Int get() = arguments?.getInt(SELECTED_TYPE_KEY, -1) ?: -1//-1不能选

    /**
     * Only the two type keys are stored here, so showModify falls back to true and patientId to
     * null unless a caller adds them to the arguments.
     */
    constructor(showType: Int, selectedType: Int) : this() {
        val bundle = Bundle()
        bundle.putInt(SHOW_TYPE_KEY, showType)
        bundle.putInt(SELECTED_TYPE_KEY, selectedType)
        arguments = bundle
    }
    /**
     * Assigned in onAttach, which runs before onViewCreated, so the listeners and callbacks can
     * use it.
     */
    lateinit var attachedActivity: Activity
    lateinit var adapter: TemPlateItemAdapter1
    /**
     * Holds only the latest list request, which onDestroy disposes.
     */
    var dispose: Disposable? = null
    var patientId: String? = null
    /**
     * Page number starting at 1; it is raised before each load-more request and lowered again when
     * that page comes back empty or fails.
     */
    var count = 1
    /**
     * Search keyword set by onSearchByName; it stays empty until a search arrives.
     */
    var name = ""
    var dialog: NoticeDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragmnet_template, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering comes before the login check, so onDestroy's unconditional unregister always
        // has a matching registration, even after the early return.
        EventBus.getDefault().register(this)
        if (!User.checkUserAndReLogin(attachedActivity)) return
        // Absent key means the modify symbol is shown.
        val showDelete = arguments?.getBoolean(SHOW_MODIFY_SYMBOL, true) ?: true
        patientId = arguments?.getString(PATIENT_ID, null)
        adapter = TemPlateItemAdapter1(showModify = showDelete)
        requireView().recyclerView.layoutManager =
            LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        requireView().refreshLayout.setOnRefreshListener {
            getDataFromNet(true)
        }
        requireView().refreshLayout.setOnLoadMoreListener {
            getDataFromNet(false)
        }
        // In selection mode a tap picks the item; otherwise it opens the item, as a child-view
        // click also does.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (selectedType != -1) {
                selectItem(position)
            } else {
                goToAddTemplateActivity(position)
            }
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            val strings: Array<String> = arrayOf("删除模板")
            // The menu has one entry, so which == 0 means delete; returning true below consumes
            // the long press.
            QMUIDialog.MenuDialogBuilder(activity).addItems(strings) { dialog, which ->
                dialog.dismiss()
                if (which == 0) {//删除

                    val id = (adapter.data[position] as TemplateItem).id
                    deleteTemplate(id, position)
                }
            }
                .create(R.style.QMUI_Dialog).show()
            true
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            goToAddTemplateActivity(position)
        }
        requireView().recyclerView.adapter = adapter
    }

    private fun stopRefreshAndLoadMore() {
        // The view can already be gone when a network callback arrives late, so both finish calls
        // are skipped then.
        if (view?.refreshLayout != null) {
            view?.refreshLayout?.finishLoadMore()
            view?.refreshLayout?.finishRefresh()
        }
    }

    private fun goToAddTemplateActivity(position: Int) {
        val item = adapter.getItem(position)
        UseTemplateActivity.start(
            attachedActivity,
            item!!,
            item.type == "1"
        )
    }

    private fun selectItem(position: Int) {
        val item  = adapter.getItem(position) as TemplateItem
        // Compared as strings: with selectedType 2 only items whose type is "2" can be picked; the
        // rest show a toast.
        if (selectedType.toString() != item.type) {
            Utils.showToast(getString(R.string.unable_select_template))
            return
        }
        DialogUtils.showNoticeDialog(
            attachedActivity,
            "确认选择${item.name}吗？",
            item.name
        ) {
            // Hands the chosen item to subscribers of "select_template", then closes the host
            // activity.
            EventBus.getDefault().post(
                item,
                "select_template"
            )
            attachedActivity.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads page 1 on every resume, so returning from UseTemplateActivity shows current
        // data.
        getDataFromNet(true)
    }


    override fun onDestroy() {
        super.onDestroy()
        dispose?.dispose()
        EventBus.getDefault().unregister(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedActivity = (context as Activity)
    }

    /**
     * Example: with three pages loaded, count is 3; load-more sets it to 4, and an empty reply
     * drops it back to 3, so the next load-more asks for page 4 again.
     */
    fun getDataFromNet(isRefresh: Boolean, showProgress: Boolean = false) {
        if (isRefresh) {
            count = 1
        } else {
            count++
        }
        dispose =
            ApiService2.getTemplateList(
                showType.toString(),
                count.toString(),
                patientId,
                object :
                    ProgressDialogCallBack<ArrayList<TemplateItem>>(if (showProgress) Utils.createProgress(
                        attachedActivity
                    ) else null) {

                    override fun onSuccess(t: ArrayList<TemplateItem>?) {
                        stopRefreshAndLoadMore()
                        // A null list counts as empty.
                        if ((t?.size ?: 0) == 0) {
                            if (isRefresh) {
                                // An empty refresh clears the list, so stale rows, such as results
                                // from before a search, do not stay on screen.
                                adapter.data.clear()
                                adapter.notifyDataSetChanged()
                                count = 1
                            } else {
                                count--
                            }
                        } else {
                           if(isRefresh){
                               adapter.setNewData(t)
                           }else{
                               t?.run{
                                   forEach { adapter.addData(it) }
                               }
                           }
                        }
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        stopRefreshAndLoadMore()
                        // A refresh failure resets to page 1, while a failed load-more undoes its
                        // increment so the same page is retried.
                        if (isRefresh) {
                            count = 1
                        } else {
                            count--
                        }
                        Utils.toast(e)
                    }
                },
                name
            )

    }

    private fun deleteTemplate(id: String, deletePosition: Int) {

        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["id"] = id
        // The progress dialog goes to the callback, which handles showing and hiding it around the
        // request.
        val dialog = Utils.createProgress(attachedActivity)
        ApiService2.deleteTemplate(paramsMap, object : ProgressDialogCallBack<String>(dialog) {

            override fun onSuccess(t: String?) {
                context?.run {
                    Toast.makeText(this, getString(R.string.delete_success), Toast.LENGTH_SHORT)
                        .show()
                }
                // Removes the row by the position captured at long-press time, then posts
                // "refreshData", which also reaches this fragment's own refreshData and reloads
                // page 1.
                adapter.remove(deletePosition)
                //通知刷新
                EventBus.getDefault().post("refresh", "refreshData")
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.showToast(e.toString())
            }
        })
    }

    @Subscriber(tag = "refreshData")
    fun refreshData(data: String) {
        getDataFromNet(true)
    }

    @Subscriber(tag = "onSearchByName")
    fun onSearchByName(data: String) {
        name = data
        getDataFromNet(true, true)
    }


    companion object {
        /**
         * Argument keys read in onViewCreated and by the showType and selectedType getters.
         */
        const val PATIENT_ID = "patient_id"
        const val SHOW_MODIFY_SYMBOL = "showModify"
        const val SHOW_TYPE_KEY = "showType"
        const val SELECTED_TYPE_KEY = "selectedType"

    }
}
