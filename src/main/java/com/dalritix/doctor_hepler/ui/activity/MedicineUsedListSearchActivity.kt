/*
 * Searches prescriptions by the text typed in searchEdit and lists the matches. Submitting with
 * the keyboard's search action calls getDataFromNet, which fetches by name and fills
 * MedicineUsedAdapter. Tapping a result opens PrescriptionPreActivity for that prescription
 * number.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.ui.adapter.MedicineUsedAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack

class MedicineUsedListSearchActivity : BaseActivity() {
    val adapter = MedicineUsedAdapter(R.layout.item_medicine_used)
    override fun getLayoutId(): Int {
        return R.layout.activity_medicine_used_list_search
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<QMUITopBarLayout>(R.id.toolbar12).setTitle("搜索用药单")
        findViewById<QMUITopBarLayout>(R.id.toolbar12).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // A vertical LinearLayoutManager is set here because the list needs a layout manager
        // before rows can be laid out.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Only the IME search action triggers a request. Empty text shows a hint toast and sends
        // nothing. Returning false keeps the default editor handling.
        findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<EditText>(R.id.searchEdit).text.toString().isNotEmpty()) {
                    getDataFromNet()
                } else {
                    Utils.showToast(getString(R.string.input_search_key))
                }
            }
            false
        }
        // Items are cast to Prescription, matching the list type that getDataFromNet loads.
        adapter.setOnItemClickListener { adapter, view, position ->
            PrescriptionPreActivity.start(
                this,
                (adapter.getItem(position) as Prescription).prescriptionNo
            )
        }
    }

    /**
     * Results replace the list only when at least one row comes back. A null or empty response
     * shows "暂无数据" and leaves the previous results on screen.
     */
    fun getDataFromNet() {
        val search = findViewById<EditText>(R.id.searchEdit).text.toString()
        val progress = Utils.createProgress(this)
        ApiService2.getMedicalUsedListByName(search, object :
            ProgressDialogCallBack<ArrayList<Prescription>>(progress) {
            override fun onSuccess(p0: ArrayList<Prescription>?) {
                if (p0 != null) {
                    if (p0.size > 0) {
                        adapter.setNewData(p0)
                        return
                    }
                }
                Utils.showToast("暂无数据")
            }
        })
    }
}
