package com.dalritix.doctor_hepler.base

import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * BaseToolbarActivity for screens whose own layout holds the refresh layout: that one takes the
 * toolbar's place, so the paging, finishRefresh and the refresh listeners act on it.
 */
abstract class BaseToolbarActivity1 : BaseToolbarActivity() {

    /**
     * rvScrollingEnable turns pull-to-refresh on, init turns load-more on.
     */
    protected fun setRefreshLayout(refreshLayout: SmartRefreshLayout, rvScrollingEnable: Boolean, init: Boolean) {
        mSmartRefreshLayout = refreshLayout
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        setRefreshLayout(rvScrollingEnable, init)
    }
}
