/*
 * This screen shows a paged list of the current user's fans, with a total taken from the "num"
 * extra. initData shows any cached fan list at once, then always requests page 1. Pull and
 * load-more call pullData, which fetches again. mPageIndex, mPageSize, setHasMore and
 * mSmartRefreshLayout come from the base class. isCache hides the progress dialog on the first
 * load when cached data is already shown. The tab listener's methods are empty, so selecting a tab
 * does not change the list.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.CacheManager;
import com.dalritix.doctor_hepler.common.CacheModel;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.FansModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.adapter.FansAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.util.List;

public class FansActivity extends BaseToolbarActivity {
    private FansAdapter mFansAdapter;
    private TextView mNum;
    private TabItem mTabAll;
    private TabItem mTabApprove;
    private TabItem mTabNoApprove;
    private RecyclerView mRecyclerView;
    private TabLayout mTabLayout;
    private boolean isCache;

    public static void start(Context context, String num) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("num", num);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setTitle("我的粉丝");
        mTabLayout = (TabLayout) findViewById(com.dalritix.doctor_hepler.R.id.tab_layout);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(com.dalritix.doctor_hepler.R.id.smartRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTabAll = (TabItem) findViewById(com.dalritix.doctor_hepler.R.id.tab_all);
        mTabApprove = (TabItem) findViewById(com.dalritix.doctor_hepler.R.id.tab_approve);
        mTabNoApprove = (TabItem) findViewById(com.dalritix.doctor_hepler.R.id.tab_no_approve);
        mNum = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.num);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // This activity serves as both listeners, with the listener methods coming from the base
        // class.
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        mFansAdapter = new FansAdapter();
        mRecyclerView.setAdapter(mFansAdapter);
        Intent intent = getIntent();
        mNum.setText("总计:" + intent.getStringExtra("num"));
        CacheManager manager = CacheManager.getInstance();
        // The cache is read from the key "cache_doctor_fans" as a JSON array of fans. When it is
        // not empty, it is shown first and isCache is set.
        CacheModel model = manager.getCache("cache_doctor_fans");
        if (model != null) {
            String json = model.readCache(manager.getCacheProLoadPath());
            if (!TextUtils.isEmpty(json)) {
                isCache = true;
                List<FansModel> list = new Gson().fromJson(json, new TypeToken<List<FansModel>>() {
                }.getType());
                showList(list);
            }
        }
        // The network request runs even after cached data is shown. Its page 1 result then
        // replaces the cached list through setNewData.
        getMedicalFans();
    }

    @Override
    protected void pullData() {
        // Clearing isCache makes later page 1 loads show a progress dialog.
        isCache = false;
        getMedicalFans();
    }

    private void getMedicalFans() {
        ApiService.getMedicalFans(User.getSelf().getId(), "", mPageIndex, mPageSize, new ProgressDialogCallBack<List<FansModel>>(getProgress()) {

            @Override
            public void onSuccess(List<FansModel> list) {
                setHasMore(list);
                showList(list);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // A failed page above 1 steps mPageIndex back, so a failed page 3 leaves it at 2.
                // Page 1 stays at 1.
                if (mPageIndex > 1) mPageIndex--;
            }
        });
    }

    private IProgressDialog getProgress() {
        // The dialog is left out only for page 1 while cached data is shown. The first load after
        // a cache hit gets null, and a pull-to-refresh gets a dialog.
        return mPageIndex == 1 && isCache ? null : Utils.createProgress(this);
    }

    private void showList(List<FansModel> list) {
        // An empty page changes nothing, so a page 1 reply with no fans leaves the old list on
        // screen. Page 1 replaces the adapter data, and later pages append to it.
        if (list.size() > 0) {
            hideEmptyView();
            if (mPageIndex == 1) {
                mFansAdapter.setNewData(list);
            } else {
                mFansAdapter.addData(list);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.activity_fans;
    }
}
