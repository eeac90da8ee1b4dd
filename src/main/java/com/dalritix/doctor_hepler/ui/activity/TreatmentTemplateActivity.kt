/*
 * Shows the template settings list, but only after asking the server whether the current user
 * holds the TCM prescription permission. medicalTcmPermissions stores the reply in
 * mPharmacyInfoBean and then runs initGroupListView, on success and on error alike. The list is
 * therefore built after the request finishes, and both the gray-out step and the click handler
 * read mPharmacyInfoBean. Clicks are routed by comparing each row's title with string resources:
 * the first row opens template editing and the TCM row opens TCM templates. The other four rows
 * show a not-open toast.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Callback
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.medical.model.Ttm
import com.dalritix.doctor_hepler.model.PharmacyInfoBean
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.TreatmentTemplateAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class TreatmentTemplateActivity : BaseActivity() {
    var mTopBar: QMUITopBarLayout? = null
    var mRecyclerView: RecyclerView? = null
    override fun getLayoutId(): Int = R.layout.activity_treatment_template

    var mAdapter = TreatmentTemplateAdapter()
    var mPharmacyInfoBean: PharmacyInfoBean? = null
    override fun init(savedInstanceState: Bundle?) {
        mTopBar = findViewById(R.id.topBar)
        mRecyclerView = findViewById(com.netease.nim.uikit.R.id.recyclerView)
        mRecyclerView?.adapter = mAdapter
        initTopBar()
        // The list is built only inside this callback, so it stays empty until the permission
        // request finishes, whichever way it ends.
        medicalTcmPermissions {
            initGroupListView()
        }
    }

    private fun initTopBar() {
        mTopBar?.addLeftBackImageButton()?.setOnClickListener { finish() }
        mTopBar?.setTitle("模板设置")
    }

    /**
     * 初始化列表
     */
    private fun initGroupListView() {
        val data = arrayListOf(
                Ttm(getString(R.string.treatment_section1), R.mipmap.treatment_section1, true, ""),
                Ttm(getString(R.string.treatment_tcm), R.mipmap.treatment_tcm, true, ""),
                Ttm(getString(R.string.treatment_section2), R.mipmap.treatment_section2, false, ""),
                Ttm(getString(R.string.treatment_section3), R.mipmap.treatment_section3, false, ""),
                Ttm(getString(R.string.treatment_section4), R.mipmap.treatment_section4, false, ""),
                Ttm(getString(R.string.treatment_section5), R.mipmap.treatment_section5, false, "")
        )
        // 无中医处方权限时置灰中医模板入口
        val ttm = data.filter { it.title == getString(R.string.treatment_tcm) }[0]
        // If the request failed, mPharmacyInfoBean stays null and falls back to "0", so the TCM
        // entry is drawn with the gray icon and marked disabled.
        val prescriptionStatus = mPharmacyInfoBean?.prescriptionStatus ?: "0"
        if (prescriptionStatus == "0") {
            ttm.icon = R.mipmap.treatment_tcm_g
            ttm.isEnable = false
        }

        // Rows are told apart by title rather than by position, so each title string must stay
        // unique among the six entries.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val ttm = adapter.data[position] as Ttm

            when {
                ttm.title == getString(R.string.treatment_section1) -> {
                    skip()
                }
                ttm.title == getString(R.string.treatment_tcm) -> {
                    //中医模板
                    if (mPharmacyInfoBean?.prescriptionStatus == "1") {
                        // Only the exact value "1" opens TCM templates. Any other status, or a
                        // null bean, shows the no-permission toast, even though the row can still
                        // be tapped.
                        TCMTempMActivity.start(this)
                    } else {
                        Utils.toast("暂无此功能权限")
                    }
                }
                else -> {
                    // This branch covers sections 2 to 5, which were all built with isEnable
                    // false.
                    Utils.showToast(getString(R.string.not_open))
                }
            }
        }
        mAdapter.setNewData(data)
    }

    /**
     * Nurses go to equipment selection. Everyone else opens TemplateActivity with -1 as the second
     * argument.
     */
    fun skip() {
        if (Entity.isNurse()) {
            startActivity(Intent(this, NurseSelectEquActivity::class.java))
        } else {
            TemplateActivity.start(this, -1)
        }
    }

    /**
     * 中医处方权限接口请求
     */
    private fun medicalTcmPermissions(callback: Callback) {
        // The id of the logged-in user is what the permission query is keyed on.
        val id = User.getSelf().id
        //创建对话框
        val dialog = Utils.createProgress(this)
        ApiService.medicalTcmPermissions(id, object : ProgressDialogCallBack<PharmacyInfoBean>(dialog) {
            override fun onSuccess(bean: PharmacyInfoBean) {
                //请求成功
                mPharmacyInfoBean = bean
                // The result is stored before callback.call(), so initGroupListView already sees
                // the bean.
                callback.call()
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                //请求失败
                callback.call()
                e?.run {
                    Utils.toast(message)
                }
            }
        })
    }

    override fun canDragBack() = true
}
