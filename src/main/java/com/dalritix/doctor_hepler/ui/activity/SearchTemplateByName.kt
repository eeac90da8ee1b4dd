/*
 * Searches medical templates by name, either to open them for editing or, in select mode, to pick
 * one. start() writes isSelect and selectedType into the companion before launching, so these
 * shared flags control the next instance. The IME search action runs onSearchClick, which queries
 * ApiService2.getTemplateListByName filtered by selectedType and fills TemPlateItemAdapter. In
 * select mode, tapping a row asks for confirmation and posts the template on EventBus with the tag
 * "select_template". Otherwise it opens the add screen matching the template's type. The activity
 * is registered on EventBus from init until onDestroy, and an "onTemplateModify" event closes it.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.AppManager
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.TemplateItem
import com.dalritix.doctor_hepler.ui.adapter.TemPlateItemAdapter
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_search_template_by_name.*
import org.jetbrains.anko.internals.AnkoInternals
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class SearchTemplateByName : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_search_template_by_name

    /**
     * Holds the current results; it is emptied whenever the search text becomes empty.
     */
    val adapter =TemPlateItemAdapter(R.layout.item_template)
    /**
     * The latest query sent; replies for any other query are ignored in onSearchClick.
     */
    var word = ""

    override fun init( savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        toolbar.setTitle("搜索医疗模板")
        toolbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // Only the keyboard's search action starts a query, and returning true consumes it; other
        // actions pass through.
        editText.setOnEditorActionListener { textView, i, keyEvent ->
            when(i){
                EditorInfo.IME_ACTION_SEARCH-> {
                    onSearchClick()
                    true
                }
                else-> false
            }

        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (p0.toString().isEmpty()){
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        recyclerView.layoutManager=LinearLayoutManager(this).apply {
            orientation=LinearLayoutManager.VERTICAL
        }
        recyclerView.adapter=adapter
        // A row tap selects the item in select mode and opens it otherwise; a child-view tap
        // always opens it.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (!isSelect){
                goToAddTemplateActivity(position)
            }else{
                selectItem(position)
            }
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            goToAddTemplateActivity(position)
        }

        
    }
    @Subscriber(tag = "onTemplateModify")
    fun onChange(data : String){
        finish()
    }

    private fun selectItem(position: Int) {
        val templateItem = adapter.getItem(position) as TemplateItem
        // The int filter is compared as text with the string type, e.g. selectedType 1 matches
        // only templates whose type is "1"; a mismatch only shows a toast.
        if (selectedType.toString() != templateItem.type){
            Utils.showToast(getString(R.string.unable_select_template))
        }else{
            val dialog = NoticeDialog()
            val bundle = Bundle()
            bundle.putString(NoticeDialog.TITTLE_KEY ,getString(R.string.reminder))
            val format = String.format(getString(R.string.confirm_selected_template), templateItem.name)
            bundle.putString(NoticeDialog.CONTENT_KEY ,format)
            dialog.arguments = bundle
            dialog.setOnConfirmListener {
                // After posting, SelectEquOrMedicineTemplateActivity is closed through AppManager,
                // and then the dialog's host activity, this screen, is finished.
                EventBus.getDefault().post(templateItem,"select_template")
                AppManager.getAppManager().finishActivityByName(SelectEquOrMedicineTemplateActivity::class.java)
                dialog.activity?.finish()
            }
            dialog.show(supportFragmentManager, "NoticeDialog")
        }
    }

    private fun goToAddTemplateActivity(position: Int) {
        val intent = Intent(
                this,
                if ((adapter.getItem(position) as TemplateItem).type == "1") AddMedicineTemplateActivity::class.java
                else AddEquipmentTemplateActivity::class.java)
        intent.putExtra("data" ,(adapter.getItem(position) as TemplateItem).toJson())
        startActivity(intent)
    }

    fun onSearchClick() {
        // The value -1 is mapped to null so the request carries no type filter.
        var type: Int? = if ( SearchTemplateByName.selectedType == -1) null else SearchTemplateByName.selectedType
        word = editText.text.toString()
        // Captured per request: if "ab" is searched after "a", word becomes "ab" and the older
        // reply returns early.
        val requestWord = word
        ApiService2.getTemplateListByName( editText.text.toString() ,type ,object : ProgressDialogCallBack<ArrayList<TemplateItem>>(null) {
            override fun onSuccess(t: ArrayList<TemplateItem>?) {
                if (requestWord != word) return
                if (t != null && t.size > 0) {
                    // setNewData replaces the list; an empty or null reply keeps the old list and
                    // shows a toast.
                    adapter.setNewData(t)
                } else {
                    Utils.showToast("暂无数据")
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in init.
        EventBus.getDefault().unregister(this)
    }
    companion object {
        /**
         * Both values are static and stay set until the next start() call, so they also apply to
         * later instances.
         */
        var isSelect = false
        // -1 means no type filter
        var selectedType = -1
        fun start(context: Context, isSelect : Boolean, selectedType : Int) {
            this.isSelect = isSelect
            this.selectedType = selectedType
            AnkoInternals.internalStartActivity(context, SearchTemplateByName::class.java, arrayOf())
        }
    }
}
