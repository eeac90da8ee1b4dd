/*
 * Lists doctors for the current user in a pull-to-refresh list and lets each row be checked or
 * unchecked. initial builds the top bar, binds the adapter to the recycler view, and then
 * registers the refresh listener. It then triggers autoRefresh, which calls findDoctors; the
 * response replaces the adapter data and ends the refresh. The checked state is kept on each
 * Doctor object inside the adapter's data.
 */
package com.dalritix.doctor_hepler.ui.fragment.sign;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Doctor;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.sign.adapter.DoctorSelectorAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

public class DoctorSelectorFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    private DoctorSelectorAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_list_with_top_bar;
    }

    @Override
    protected void initial(View view) {
        initTopBar();
        initAdapter();
        initRefresh();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("选择医生");

        // generateViewId gives the right button an id that does not clash with other view ids.
        mTopBar.addRightTextButton("确定", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Starts with no data, so the empty view created below shows until findDoctors returns a
        // list.
        mAdapter = new DoctorSelectorAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setEmptyView(Utils.createEmptyView(mActivity));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the flag on the tapped Doctor itself; notifyDataSetChanged then redraws
                // every row, so the adapter can show the new state.
                Doctor item = mAdapter.getData().get(position);
                item.setCheck(!item.isCheck());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initRefresh() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                findDoctors();
            }
        });
        // The listener must already be set, because autoRefresh fires it and that causes the first
        // load without a pull from the user.
        smartRefreshLayout.autoRefresh();
    }

    private void findDoctors() {
        // Requests with the current user's id; the callback is given a progress dialog from
        // Utils.createProgress.
        ApiService.roleListByUserId(User.getSelf().getId(), new ProgressDialogCallBack<List<Doctor>>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(List<Doctor> s) {
                // setNewData replaces the whole list, so rows checked before a refresh are
                // replaced by the newly returned items.
                mAdapter.setNewData(s);
                // A late response may arrive after unbind has nulled the view fields, so the
                // refresh layout is checked before it is stopped.
                if (smartRefreshLayout != null)
                    smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(ApiException e) {
                // super.onError keeps the base callback's error handling before the refresh
                // spinner is stopped.
                super.onError(e);
                if (smartRefreshLayout != null)
                    smartRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }
}
