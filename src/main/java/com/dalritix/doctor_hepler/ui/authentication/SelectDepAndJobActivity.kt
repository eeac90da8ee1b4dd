/*
 * Shows a two-pane picker for either job titles or department groups, chosen by the int "data"
 * extra: TYPE_JOB (2) or TYPE_DEP (1). The loaded top-level entries fill the left list with one
 * entry marked as selected, and the right list shows the marked entry's children. Tapping a child
 * returns that JobModel as the "data" result and closes the screen.
 */
package com.dalritix.doctor_hepler.ui.authentication

import android.app.Activity
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.JobModel
import com.dalritix.doctor_hepler.ui.adapter.SdbLeftAdapter
import com.dalritix.doctor_hepler.ui.adapter.SdbRightAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import android.content.Intent

/**
 * 用于选择科室/职称
 */
class SelectDepAndJobActivity : BaseToolbarActivity() {

    var type = 0
    val leftAdapter = SdbLeftAdapter()
    val rightAdapter = SdbRightAdapter()

    override fun getLayoutId() = R.layout.activity_select_dep

    override fun initView() {
        hideEmptyView()
        findViewById<RecyclerView>(R.id.leftList).adapter = leftAdapter
        findViewById<RecyclerView>(R.id.rightList).adapter = rightAdapter

        leftAdapter.setOnItemClickListener { adapter, _, position ->
            val model = adapter.getItem(position) as JobModel
            // Clearing all flags first keeps exactly one left entry marked. notifyDataSetChanged
            // redraws the previously marked row as well.
            adapter.data.forEach {
                (it as JobModel).isSelect = false
            }
            model.isSelect = true
            leftAdapter.notifyDataSetChanged()
            rightAdapter.setNewData(model.children)
        }

        rightAdapter.setOnItemClickListener { adapter, _, position ->
            val jobModel = adapter.getItem(position) as JobModel
            setResult(Activity.RESULT_OK,Intent().putExtra("data",jobModel))
            finish()
        }

    }

    override fun initData() {
        type = intent.getIntExtra("data", 0)
        // Any value other than TYPE_JOB or TYPE_DEP leaves the title unset and loads nothing.
        when (type) {
            TYPE_JOB -> {
                setTitle("选择职称")
                medicalJobTitleAll()
            }
            TYPE_DEP -> {
                setTitle("选择科室")
                getHospAllDept()
            }
        }
    }

    ///获取医院科室分类
    fun getHospAllDept() {
        ApiService.getHospAllDept(object : ProgressDialogCallBack<List<JobModel>>(Utils.createProgress(this)) {
            override fun onSuccess(t: List<JobModel>?) {
                // Departments show when at least one group comes back. None leaves both
                // lists empty.
                if ((t?.size ?: 0) > 0) {
                    val model = t?.get(0)
                    model?.isSelect = true
                    leftAdapter.setNewData(t)
                    rightAdapter.setNewData(model?.children)
                }
            }
        })
    }

    ///获取医生职称
    private fun medicalJobTitleAll() {
        // An empty or absent value shows all titles, with the first one marked.
        val role_id = intent.getStringExtra(ROLE_ID)
        ApiService.medicalJobTitleAll(object : ProgressDialogCallBack<List<JobModel>>(Utils.createProgress(this)) {
            override fun onSuccess(t: List<JobModel>?) {
                if (t != null && t.isNotEmpty()) {
                    val model: JobModel?
                    if (!TextUtils.isEmpty(role_id)) {
                        val filter = t.filter {
                            it.id == role_id
                        }
                        model = filter.firstOrNull()
                        leftAdapter.setNewData(filter)
                    } else {
                        model = t[0]
                        leftAdapter.setNewData(t)
                    }
                    model?.isSelect = true
                    // Every child gets its parent's id in pid, including the children of entries
                    // filtered out above. That pid travels with the JobModel returned on tap.
                    t.forEach { jobModel ->
                        jobModel.children.forEach { jobModel_ ->
                            jobModel_.pid = jobModel.id
                        }
                    }
                    rightAdapter.setNewData(model?.children)
                }
            }
        })
    }

    companion object {
        const val ROLE_ID = "role_id"
        const val TYPE_JOB = 2
        const val TYPE_DEP = 1
    }
}
