/*
 * Lets the user pick another doctor to share a family-doctor service package with, then creates a
 * share record on the server. The package arrives through start as the "data" extra and is read in
 * initData. Typing in editView or pressing the keyboard search key calls searchData, which
 * replaces the list in adapter and preselects the first hit. Tapping okBtn takes the selected
 * doctor, refuses the current user, and calls createServiceShare. That method builds a JSON body
 * with a locally generated share id and opens the share dialog with the server's reply.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import com.google.gson.Gson
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.DrugShareData
import com.dalritix.doctor_hepler.model.FamilyDoctorModel
import com.dalritix.doctor_hepler.model.MinDoctorModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.SearchDoctorAdapter
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_create_drug_qr.*
import java.util.UUID

class CreateDrugQrActivity : BaseToolbarActivity() {
    /**
     * Tracks only the latest search request, so searchData can cancel it before starting a new one
     * and onDestroy can cancel it at the end.
     */
    private var disposable: Disposable? = null
    private var model: FamilyDoctorModel? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_create_drug_qr
    }

    /**
     * Holds the search results; their isSelect flags are the only record of which doctor is
     * chosen, and okBtn reads them later.
     */
    private var adapter = SearchDoctorAdapter()
    override fun initView() {
        title = "创建分享码"
        hideEmptyView()
        recyclerView.adapter = adapter
        // Single-choice selection: clears every item's flag, sets the tapped one and redraws the
        // whole list.
        adapter.setOnItemClickListener { adapter, view, position ->
            adapter.data.forEach { (it as MinDoctorModel).isSelect = false }
            (adapter.data[position] as MinDoctorModel).isSelect = true
            adapter.notifyDataSetChanged()
        }
        editView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The clear button is hidden only for a non-null empty text; a null Editable
                // leaves it visible.
                clearInput.visibility = if (s != null && s.isEmpty()) View.GONE else View.VISIBLE
                // Searches on every edit with the untrimmed text, while the keyboard search action
                // below trims first.
                searchData(s?.toString())
            }
        })
        editView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchData(v.text.toString().trim())
                return@setOnEditorActionListener true
            }
            false
        }
        clearInput.setOnClickListener { editView.setText(null) }
        okBtn.setOnClickListener {
            val findData = adapter.data.firstOrNull { it.isSelect }
            if (findData != null) {
                // Compares the chosen doctor's id with the signed-in user's id, so a package
                // cannot be shared to oneself.
                if (findData.id == User.getSelf().id) {
                    Utils.toast("您不能将服务包分享给自己进行销售")
                    return@setOnClickListener
                }
                createServiceShare(findData)
            } else
                Utils.toast("请选择分享人")
        }

    }

    override fun initData() {
        // Reads the package that start passed under the "data" key; createServiceShare uses its id
        // for serviceId and the share URL.
        model = intent.getSerializableExtra("data") as FamilyDoctorModel
    }

    private fun searchData(word: String?) {
        // Cancels the previous search request so a slower earlier response cannot overwrite the
        // results of the latest query.
        disposable?.dispose()
        disposable = ApiService.searchDoctorList(word, object : ProgressDialogCallBack<List<MinDoctorModel>>(null) {
            override fun onSuccess(t: List<MinDoctorModel>?) {
                // The OK button is hidden only for an empty list; a null result keeps it visible.
                okBtn.visibility = if (t != null && t.isEmpty()) View.GONE else View.VISIBLE
                // Preselecting the first hit gives okBtn a selection without any tap.
                if (t != null && t.isNotEmpty()) t[0].isSelect = true
                adapter.setNewData(t)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.let {
                    Utils.toast(it.message)
                }
            }

        })

    }

    /**
     *创建分享码
     */
    private fun createServiceShare(minDoctorModel: MinDoctorModel) {
        val medicalId = User.getSelf().id
        // The share id is made here and sent both as its own field and inside shareUrl, so the two
        // always carry the same value.
        val serviceShareId = getUUID(32)

        val params = HashMap<String, String?>()
        params["serviceId"] = model?.id
        params["medicalId"] = medicalId
        params["serviceShareId"] = serviceShareId

        params["assistMedicalId"] = minDoctorModel.id
        params["assistMedicalName"] = minDoctorModel.medicalName
        params["assistMedicalPhone"] = minDoctorModel.phone
        // For example, package id 7, user id 3 and share id abc give QR_CODE_URL +
        // "/familyServerId_7&doctorId=3&type=androidShare&serviceShareId=abc".
        params["shareUrl"] = Api.QR_CODE_URL + "/familyServerId_" + model?.id +
                "&doctorId=" + medicalId +
                "&type=androidShare&serviceShareId=" + serviceShareId
        val gson = Gson()
        val json = gson.toJson(params)
        val dialog = Utils.createProgress(this)
        ApiService.createServiceShare(json, object : ProgressDialogCallBack<DrugShareData>(dialog) {
            override fun onSuccess(t: DrugShareData?) {
                // On success the dialog gets both the package and the share data returned by the
                // server.
                DialogUtils.showShareFamilyDoctorNew(this@CreateDrugQrActivity, model, t)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.let {
                    Utils.toast(it.message)
                }
            }
        })
    }

    /**
     * 获取32位UUID
     * 格式：xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
     */
    fun getUUID(): String {

        // A random UUID string has 36 characters including four hyphens; removing them leaves 32
        // hex digits.
        val uuid: String = UUID.randomUUID().toString()
        //去掉“-”符号
        return uuid.replace("-".toRegex(), "")
    }

    /**
     * 获取uuid
     *
     * @param len 前几位
     */
    fun getUUID(len: Int): String? {
        // Non-positive lengths return null; otherwise the first len characters of a fresh
        // 32-character id are copied, so len 32 returns the whole id.
        if (len <= 0) return null
        val uuid: String = getUUID()
        val buffer = StringBuffer()
        for (i in 0 until len) {
            buffer.append(uuid[i])
        }
        return buffer.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a pending search callback from reaching the views after the
        // activity is gone.
        disposable?.dispose()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, surveyModel: FamilyDoctorModel?) {
            // The model travels as a Serializable extra under "data", the same key that initData
            // reads.
            val intent = Intent(context, CreateDrugQrActivity::class.java).putExtra("data", surveyModel)
            context.startActivity(intent)
        }
    }
}
