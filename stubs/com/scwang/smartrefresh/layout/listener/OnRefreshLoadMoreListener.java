// Stand-in for com.scwang.smartrefresh (SmartRefreshLayout 1.x API), written from the app's callers.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
