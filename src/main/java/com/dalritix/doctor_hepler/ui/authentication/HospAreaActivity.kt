/*
 * Shows a two-pane picker: the left list holds the top-level area entries loaded for the current
 * user, and the right list holds the children of the selected entry. Tapping a child, or tapping
 * search, opens SearchHospActivity with request code 1000. A child tap passes that child as the
 * "data" extra. Whatever that screen returns with RESULT_OK is handed back unchanged as this
 * screen's own result, and this screen then closes.
 */
package com.dalritix.doctor_hepler.ui.authentication

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.annimon.stream.Stream
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.JobModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.SdbLeftAdapter
import com.dalritix.doctor_hepler.ui.adapter.SdbRightAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack

/**
 * 选择省市
 *
 */
class HospAreaActivity : BaseToolbarActivity() {

    val leftAdapter = SdbLeftAdapter()
    val rightAdapter = SdbRightAdapter()

    override fun getLayoutId() = R.layout.activity_hosp_area
    override fun initView() {
        setTitle("选择医院")
        hideEmptyView()
        findViewById<RecyclerView>(R.id.leftList).adapter = leftAdapter
        findViewById<RecyclerView>(R.id.rightList).adapter = rightAdapter

        leftAdapter.setOnItemClickListener { adapter, _, position ->
            val model = adapter.getItem(position) as JobModel
            // Clearing every flag before setting the clicked one keeps exactly one left entry
            // marked. The full refresh is needed because the row that was marked before must
            // redraw as well.
            adapter.data.forEach {
                (it as JobModel).isSelect = false
            }
            model.isSelect = true
            leftAdapter.notifyDataSetChanged()
            rightAdapter.setNewData(model.children)
        }
        rightAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as JobModel

            // The child carries the parentName filled in initData, which the search screen joins
            // with the child's name for its area header, e.g. "parent > child".
            startActivityForResult(
                Intent(
                    this,
                    SearchHospActivity::class.java
                ).putExtra("data", model), 1000
            )
        }
        findViewById<TextView>(R.id.search).setOnClickListener {
            startActivityForResult(Intent(this, SearchHospActivity::class.java), 1000)
        }
    }

    override fun initData() {
        val accid = User.getSelf().id
        ApiService.getAllProvinceAndCity(
            accid,
            object : ProgressDialogCallBack<List<JobModel>>(Utils.createProgress(this)) {
                override fun onSuccess(t: List<JobModel>?) {
                    // The lists fill only when at least one province comes back; a null or
                    // empty reply leaves both lists empty.
                    if (t != null && t.isNotEmpty()) {
                        // The first entry starts selected so its children fill the right list at
                        // once.
                        val model = t[0]
                        model.isSelect = true
                        Stream.of(t).forEach { m ->
                            Stream.of(m.children).forEach {
                                // Each child records its parent's name so the search screen can
                                // show both in its header.
                                it.parentName = m.name
                            }
                        }
                        val children = model.children
                        leftAdapter.setNewData(t)
                        rightAdapter.setNewData(children)
                    }
                }

            })
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, HospAreaActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so an OK result from any screen started here is passed
        // on. A cancel leaves this picker open.
        if (resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
