/*
 * Paged list of meetings for the current user as lecturer, with a back-button top bar and
 * pull-to-refresh/load-more. Pages of 10 come from ApiService.findMeetingList. Page 1 replaces the
 * adapter's data and later pages are appended, while page and hasMore record the paging state
 * across calls. Tapping a meeting checks authorization, then opens its H5 page in AgentWebActivity
 * with the user's IM credentials appended as query parameters.
 */
package com.dalritix.doctor_hepler.ui.fragment.news;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ImUser;
import com.dalritix.doctor_hepler.model.Meeting;
import com.dalritix.doctor_hepler.model.MeetingNotice;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;
import com.dalritix.doctor_hepler.ui.adapter.MeetingAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingListFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener{

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * 1-based page number sent with each request; it is rolled back after a failed load-more.
     */
    private int page = 1;
    /**
     * False once a page returns fewer than 10 items, which stops load-more from issuing further
     * requests.
     */
    private boolean hasMore = true;

    private MeetingAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.common_list_with_top_bar;
    }

    @Override
    protected void initial(View view) {
        initTopBar();
        // The adapter must exist before the first request, because onSuccess writes to it.
        initAdapter();
        findMeetingList();
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    private void initTopBar(){
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(getString(R.string.meeting));
    }

    private void initAdapter(){
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new MeetingAdapter();
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setEmptyView(Utils.createEmptyView(mActivity));
        // Tap flow: skip a missing item, block auth-only meetings for unauthorized users, then
        // require meetingDetails and an h5Path before opening the page.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Meeting meeting = mAdapter.getItem(position);
            if(meeting == null){
                return ;
            }
            // Meetings marked "1" need an authorized user; everyone else gets the auth notice
            // dialog instead.
            if("1".equals(meeting.getIsAuth()) && !Utils.isAuth()){
                DialogUtils.showAuthNoticeDialog(mActivity);
                return;
            }
            MeetingNotice meetingDetails = meeting.getMeetingDetails();
            if(meetingDetails != null){
                if(meetingDetails.getH5Path() != null){
                    StringBuilder params = new StringBuilder(meetingDetails.getH5Path());
                    User self = User.getSelf();
                    if(self != null){
                        ImUser imUser = self.getImUser();
                        if(imUser != null){
                            // Parameters are appended with a leading "&" and no "?" is added, so
                            // they are joined directly to h5Path as given.
                            params.append("&userType=1");
                            // String.valueOf turns a null value into the text "null" before
                            // Uri.encode escapes it.
                            params.append("&accid=").append(Uri.encode(String.valueOf(imUser.getImAccid())));
                            params.append("&imAccid=").append(Uri.encode(String.valueOf(imUser.getImAccid())));
                            params.append("&mobile=").append(Uri.encode(String.valueOf(self.getPhone())));
                            params.append("&token=").append(Uri.encode(String.valueOf(imUser.getToken())));
                            params.append("&name=").append(Uri.encode(String.valueOf(imUser.getName())));
                        }
                    }
                    AgentWebActivity.start(mActivity, params.toString(), "会议");
                }else{
                    Utils.showToast("字段h5Path为空");
                }
            }else{
                Utils.showToast("字段meetingDetails为空");
            }

        });
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
    }

    private void findMeetingList(){
        Map<String ,Object> params = new HashMap<>();
        params.put("page", page);
        // Requires a signed-in user; getSelf() is dereferenced without a null check.
        params.put("lecturerId", User.getSelf().getId());
        params.put("size", 10);
        ApiService.findMeetingList(JSON.toJSONString(params), new ProgressDialogCallBack<List<Meeting>>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(List<Meeting> meetingList) {
                // An empty or null result leaves the current list untouched, even on page 1.
                if(meetingList != null && meetingList.size() > 0){
                    if(page == 1){
                        mAdapter.setNewData(meetingList);
                    }else{
                        mAdapter.addData(meetingList);
                    }
                }
                // Exactly 10 items means there may be more; for example, 7 items on page 3 sets
                // hasMore to false.
                hasMore = (meetingList != null && meetingList.size() == 10);
                refreshFinish();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                if(page > 1){
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again.
                    page--;
                }
                refreshFinish();
            }
        });
    }

    private void refreshFinish(){
        // Both indicators are finished because the same request serves pull-to-refresh and
        // load-more.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no more pages, only the load-more spinner is stopped and no request is made.
        if(hasMore){
            page++;
            findMeetingList();
        }else{
            refreshFinish();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh restarts from page 1 and re-enables paging before reloading.
        page = 1;
        hasMore = true;
        findMeetingList();
    }
}
