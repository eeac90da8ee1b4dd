/*
 * Shows a refreshable list of banner-config entries, and tapping an entry opens its jump URL in
 * AgentWebActivity. initView wires up the list, its empty view and its footer. Both initData and
 * pullData load through listBannerConfig, which fetches the entries and replaces the adapter's
 * data.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity1
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ContentModel
import com.dalritix.doctor_hepler.model.NewBannerModel
import com.dalritix.doctor_hepler.ui.adapter.AcademicColumnsAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * @description : 学术专栏
 */
class AcademicColumnsActivity : BaseToolbarActivity1() {

    /**
     * One adapter lasts for the activity's lifetime, and each load replaces its data instead of
     * appending to it.
     */
    private val academicColumnsAdapter = AcademicColumnsAdapter()
    override fun initView() {
        setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.refreshLayout), rvScrollingEnable = true, init = true)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = academicColumnsAdapter
        // Shown in place of rows when the adapter has no data.
        academicColumnsAdapter.emptyView = Utils.createView(this, R.layout.data_empty_view, findViewById<RecyclerView>(R.id.recyclerView), "暂无内容，敬请期待...")
        academicColumnsAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position)
            // A tap is ignored if the item is not a ContentModel or its bannerJumpUrl is empty.
            if (data is ContentModel) {
                if (!TextUtils.isEmpty(data.bannerJumpUrl)) {
                    AgentWebActivity.start(this, data.bannerJumpUrl, null)
                }
            }
        }
        // A blank footer, 40dp converted to pixels, adds space below the last item.
        val footerView = View(this)
        footerView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AutoSizeUtils.dp2px(this, 40f)
        )
        academicColumnsAdapter.addFooterView(footerView)
    }

    override fun initData() {
        setTitle("学术专栏")
        listBannerConfig()
    }


    /**
     * A pull-to-refresh reloads the whole list after super.pullData runs.
     */
    override fun pullData() {
        super.pullData()
        listBannerConfig()
    }

    private fun listBannerConfig() {
        val dialog = Utils.createProgress(this)
        ApiService.listBannerConfig("7", "2", object : ProgressDialogCallBack<NewBannerModel>(dialog) {
            override fun onSuccess(model: NewBannerModel) {
                academicColumnsAdapter.setNewData(model.bannerDetailListVO)
            }

            override fun onError(e: ApiException) {
                // On failure the current list stays as it is, and the error is shown as a toast.
                Utils.toast(e)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_academic_columns
    }

    companion object {
        /**
         * Lets Java callers write AcademicColumnsActivity.start(context) directly.
         */
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, AcademicColumnsActivity::class.java)
            context.startActivity(starter)
        }
    }
}
