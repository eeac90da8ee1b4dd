/*
 * Base activity that wraps each subclass view in a shared toolbar shell with a top bar, a
 * pull-to-refresh layout and a no-data panel, and runs page-based loading. init looks up the shell
 * views, adds a back button and turns refresh and load-more off, then calls initView and initData
 * in that order. A pull resets mPageIndex to 1 and a load-more increments it; both call pullData.
 * The subclass reports each page back through setHasMore, which decides whether load-more stays
 * on.
 */
package com.dalritix.doctor_hepler.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.model.BasePageModel;

import java.util.List;

public abstract class BaseToolbarActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    protected QMUIAlphaImageButton qmuiAlphaImageButton;
    /**
     * hasMore, mPageIndex and mPageSize together form the paging state; mPageIndex starts at 1,
     * and isRefresh treats 1 as a fresh first page.
     */
    protected boolean hasMore = true;
    public int mPageIndex = 1;
    protected int mPageSize = 20;
    protected LinearLayout mContainer;
    protected LinearLayout mLlNoData;
    protected SmartRefreshLayout mSmartRefreshLayout;
    protected QMUITopBarLayout mTopBar;

    /**
     * Returns a color resource id, which is applied as the shell's background resource.
     */
    protected int rootViewColor() {
        return R.color.white;
    }

    /**
     * The subclass view fills the container of activity_base_tool_bar.
     */
    @Override
    public void setContentView(View view) {
        // The shell is inflated without a parent and becomes the activity content only in
        // super.setContentView below, after the subclass view has been added to its container.
        ViewGroup parentView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_base_tool_bar, null);
        parentView.setBackgroundResource(rootViewColor());
        LinearLayout llContainer = parentView.findViewById(R.id.container);
        llContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        super.setContentView(parentView);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // These ids come from activity_base_tool_bar, so every later method that touches mTopBar,
        // mSmartRefreshLayout, mContainer or mLlNoData relies on init having run first.
        mContainer = findViewById(R.id.container);
        mLlNoData = findViewById(R.id.ll_no_data);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        mTopBar = findViewById(R.id.topbar);
        qmuiAlphaImageButton = addLeftBackImageButton();
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
        // Both gestures start off. Subclasses enable them with setRefreshLayout, and setHasMore or
        // reSetLoadMore later switch load-more on or off.
        setRefreshLayout(false, false);
        initView();
        initData();
    }

    protected abstract void initData();

    protected abstract void initView();

    protected void onLeftBackPass() {
        finish();
    }

    protected QMUIQQFaceView setTitle(String title) {
        return mTopBar.setTitle(title);
    }

    protected void setTitle(String title, boolean setStatusBarLightMode, int titleTextColor, int barColor) {
        mTopBar.setTitle(title).setTextColor(getResources().getColor(titleTextColor));
        mTopBar.setBackgroundResource(barColor);
        setStatusBarLightMode(setStatusBarLightMode);
    }

    public void setBlueTitle(String title) {
        setTitle(title, false, R.color.white, R.color.main_color);
        qmuiAlphaImageButton.setColorFilter(getResources().getColor(R.color.white));
    }

    protected void finishRefresh() {
        mSmartRefreshLayout.finishRefresh();
    }

    protected void finishLoadMore() {
        mSmartRefreshLayout.finishLoadMore();
    }

    protected void finishRefresh(RefreshLayout refreshLayout, int delay) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(delay);
        }

    }

    protected void finishLoadMore(RefreshLayout refreshLayout, int delay) {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore(delay);
        }

    }

    protected void setRefreshLayout(boolean canRefresh, boolean canLoadMore) {
        mSmartRefreshLayout.setEnableLoadMore(canLoadMore);
        mSmartRefreshLayout.setEnableRefresh(canRefresh);
    }

    protected void showEmptyView() {
        mContainer.setVisibility(View.GONE);
        mLlNoData.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyView() {
        mContainer.setVisibility(View.VISIBLE);
        mLlNoData.setVisibility(View.GONE);
    }

    protected QMUIAlphaImageButton addLeftBackImageButton() {
        QMUIAlphaImageButton leftBackButton = mTopBar.addLeftBackImageButton();
        leftBackButton.setOnClickListener(view -> onLeftBackPass());
        return leftBackButton;
    }

    protected Button addRightTextButton(String text, View.OnClickListener onClickListener) {
        return addRightTextButton(text, 0, onClickListener);
    }

    protected ImageButton addRightImageButton(int iconId, View.OnClickListener onClickListener) {
        QMUIAlphaImageButton imageButton = this.mTopBar.addRightImageButton(iconId, QMUIViewHelper.generateViewId());
        // The wrapper lets callers pass a null listener without a crash on click.
        imageButton.setOnClickListener((view) -> {
            if (onClickListener != null)
                onClickListener.onClick(view);
        });
        return imageButton;
    }

    protected Button addRightTextButton(String text, int textColor, View.OnClickListener onClickListener) {
        Button button = this.mTopBar.addRightTextButton(text, QMUIViewHelper.generateViewId());
        // A value of 0 keeps the button's default text color; any other value is read as a color
        // resource id.
        if (textColor != 0)
            button.setTextColor(getResources().getColor(textColor));
        button.setOnClickListener(onClickListener);
        return button;
    }

    /***
     * 根据list的数据判断是否有下一页
     *
     * @param list
     */

    protected void setHasMore(List<?> list) {
        // Example: with mPageSize 20, a page of 20 items keeps load-more on, while 19 items or a
        // null list turn it off. A full last page leaves it on, so one more empty request is
        // needed to end paging.
        hasMore = false;
        if (list != null && list.size() >= mPageSize) {
            hasMore = true;
        }
        mSmartRefreshLayout.setEnableLoadMore(hasMore);
    }

    protected void setHasMore(BasePageModel model) {
        hasMore = false;
        // The page index and size echoed in the model must equal the local ones, and the rows
        // shown so far must be fewer than the total. Example: page 2, size 20 and count 45 give 40
        // < 45, so load-more stays on; a count of 40, or a mismatched index, turns it off.
        if (mPageIndex == model.pageIndex.intValue()
                && mPageSize == model.pageSize.intValue()
                && mPageSize * mPageIndex < model.count.intValue()) {
            hasMore = true;
        }
        mSmartRefreshLayout.setEnableLoadMore(hasMore);
    }

    protected void reSetLoadMore() {
        mPageIndex = 1;
        hasMore = true;
        mSmartRefreshLayout.setEnableLoadMore(true);

    }

    protected void pullData() {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Paging goes back to page 1 before pullData runs, so isRefresh is true during this load.
        reSetLoadMore();
        pullData();
        // The spinner is closed on a 5 ms delay right after pullData returns, independent of the
        // data it loads.
        finishRefresh(refreshLayout, 5);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before pullData, so pullData reads the page to fetch from mPageIndex, and
        // isRefresh is then false.
        mPageIndex++;
        pullData();
        finishLoadMore(refreshLayout, 5);
    }

    protected void showEmptyView(BaseQuickAdapter baseQuickAdapter, Context context) {
        baseQuickAdapter.setEmptyView(Utils.createEmptyView(context));
    }

    protected void showEmptyView(BaseQuickAdapter baseQuickAdapter, String content) {
        baseQuickAdapter.setEmptyView(Utils.createView(this, content));
    }

    protected void showEmptyView(BaseQuickAdapter baseQuickAdapter) {
        showEmptyView(baseQuickAdapter, "暂无任何内容");
    }

    protected boolean isRefresh() {
        return mPageIndex == 1;
    }


}
