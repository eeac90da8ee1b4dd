/*
 * Shows the signed-in user's service packages in a pull-to-refresh list and reloads it after a
 * package is added. init sets up the top bar, then the adapter bound to the RecyclerView, then the
 * refresh listener, and that last step makes the first request. Pull-to-refresh and a qualifying
 * activity result call the same findUserServicePackageList. Each response replaces the adapter's
 * data instead of appending, and the refresh indicator is stopped on success and on error.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ServicePackage;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.sign.adapter.ServerPackageAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

public class ServerPackageListActivity extends BaseActivity {
    /**
     * Request and result codes for child screens; the list reloads only when a child returns
     * RESULT_CODE_ADD, a custom value, not RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD = 1000;
    private static final int REQUEST_CODE_EDIT = 10086;
    private static final int RESULT_CODE_ADD = 10087;

    /**
     * Filled by the binding class, which assigns these fields directly.
     */
    @BindView(com.dalritix.doctor_hepler.R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(com.dalritix.doctor_hepler.R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    private ServerPackageAdapter mAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ServerPackageListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.activity_sign_contract;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The adapter must exist before initRefresh, because the first request's callback writes
        // into mAdapter.
        initTopBar();
        initAdapter();
        initRefresh();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            finish();
        });
        mTopBar.setTitle("服务包");
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ServerPackageAdapter(0, null);
        // Binding the adapter to the list lets setEmptyView show inside this RecyclerView.
        mAdapter.bindToRecyclerView(recyclerView);
    }

    private void initRefresh() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull gesture repeats the same full request.
                findUserServicePackageList();
            }
        });

        //首次加载
        findUserServicePackageList();
    }

    private void findUserServicePackageList() {
        // Lists packages for the current user's id; the callback shows its own progress dialog.
        ApiService.findUserServicePackageList(User.getSelf().getId(), null, new ProgressDialogCallBack<List<ServicePackage>>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(List<ServicePackage> servicePackages) {
                // A null or empty result clears the data and shows the empty view.
                if (servicePackages != null && servicePackages.size() > 0) {
                    mAdapter.setNewData(servicePackages);
                } else {
                    mAdapter.setNewData(null);
                    mAdapter.setEmptyView(Utils.createEmptyView(ServerPackageListActivity.this));
                }

                // Checked because the binding's unbind sets this field to null, and the response
                // may arrive after that.
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
                // Only sets the empty view; rows from an earlier load stay in the adapter.
                mAdapter.setEmptyView(Utils.createEmptyView(ServerPackageListActivity.this));
            }
        });
    }

    @OnClick(ando.file.R.id.add)
    public void add(View v) {
        Intent intent = new Intent(this, ServerPackageAddActivity.class);
        // The result comes back through onActivityResult under REQUEST_CODE_ADD.
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes are accepted, so either flow reloads the list on RESULT_CODE_ADD.
        if ((requestCode == REQUEST_CODE_ADD || requestCode == REQUEST_CODE_EDIT)) {
            if (resultCode == RESULT_CODE_ADD) {
                //刷新列表
                findUserServicePackageList();
            }
        }
    }

}
