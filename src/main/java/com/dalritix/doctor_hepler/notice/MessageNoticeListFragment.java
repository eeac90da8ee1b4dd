/*
 * Shows one category of notices as a paged list with pull-to-refresh and load-more; the category
 * is the type string passed to newInstance. After initial has run, it reloads page 1 whenever it
 * resumes or becomes visible, fetching with the current user's medical ID. When a PushNotification
 * was passed in, each received page is scanned for matching notices, which are opened through
 * seeMsg. seeMsg marks a notice read on the server, redraws the row, and routes team notices to
 * NoticeDetailActivity and platform notices to news details or a web page.
 */
package com.dalritix.doctor_hepler.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.NoticeAttachItem;
import com.dalritix.doctor_hepler.model.NoticeItem;
import com.dalritix.doctor_hepler.model.PushNotification;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.notice.adapter.MessageNoticeAdapter;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;
import com.dalritix.doctor_hepler.ui.activity.NoticeDetailActivity;
import com.dalritix.doctor_hepler.ui.fragment.news.NewsDetailsFragment;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

public class MessageNoticeListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;

    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private MessageNoticeAdapter messageNoticeAdapter;

    //1 团队通知 2服务通知 3 平台通知
    public static final String NOTICE_TEAM = "1";
    public static final String NOTICE_SERVICE = "2";
    public static final String NOTICE_PLATFORM = "3";
    public static final String NOTICE_PATIENT = "4";
    private String type;

    /**
     * Pages are 1-based. onError steps this back when a later page fails, so the next load-more
     * asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Stays true until a page shorter than pageSize arrives. For example, 20 items keep it true,
     * while 7 items set it false.
     */
    private boolean hasLoadMore = true;
    /**
     * Gates every automatic reload on the views and arguments from initial. seeMsg clears it on
     * success and on error, after which onResume and setUserVisibleHint no longer reload.
     */
    private boolean init ;

    /**
     * Set to null once a matching notice has been opened, so later reloads do not open it again.
     */
    private PushNotification pushNotification;

    public static QMUIFragment newInstance(String type,PushNotification pushNotification) {
        MessageNoticeListFragment messageCenterListFragment = new MessageNoticeListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TYPE, type);
        bundle.putSerializable(EXTRA_DATA, pushNotification);
        messageCenterListFragment.setArguments(bundle);
        return messageCenterListFragment;
    }

    @Override
    protected void initial(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Starts with no data, so the empty view shows until the first page arrives.
        messageNoticeAdapter = new MessageNoticeAdapter(null);
        messageNoticeAdapter.setEmptyView(Utils.createEmptyView(mActivity));
        messageNoticeAdapter.bindToRecyclerView(recyclerView);
        // Any child-view click in a row opens that row's notice; position indexes the adapter's
        // current data.
        messageNoticeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                seeMsg(messageNoticeAdapter.getData().get(position));
            }
        });
        // Without arguments, type stays null and is sent to noticeList as null.
        if (getArguments() != null) {
            type = getArguments().getString(EXTRA_TYPE);
            pushNotification = (PushNotification) getArguments().getSerializable(EXTRA_DATA);
        }
        init = true;
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
    }

    /**
     * The pager calls this when the page switches; before initial runs, init is false, so nothing
     * loads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(init&&isVisibleToUser){
            pageIndex = 1;
            noticeList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(init){
            pageIndex = 1;
            noticeList();
        }
    }

    /**
     * 通知列表
     */
    private void noticeList() {
        User self = User.getSelf();
        // Without a user or medical info, no request is made.
        if (self == null || self.getUserMedicalInfo() == null) {
            return;
        }
        ApiService.noticeList(type,self.getUserMedicalInfo().getUserMedicalId(), pageIndex, pageSize, new ProgressDialogCallBack<List<NoticeItem>>(Utils.createProgress(mActivity)) {

            @Override
            public void onSuccess(List<NoticeItem> noticeItems) {
                finishRefreshView();
                // Page 1 replaces the whole list, even with null; later pages append only non-null
                // results.
                if (pageIndex == 1) {
                    messageNoticeAdapter.setNewData(noticeItems);
                } else if (noticeItems != null) {
                    messageNoticeAdapter.addData(noticeItems);
                }
                hasLoadMore = noticeItems != null && noticeItems.size() == pageSize;
                // Only the page just received is scanned. Items whose attach parses are matched by
                // signTeamId; the rest are matched by their ID against pushId. Every match calls
                // seeMsg, so several matches open several times.
                if (pushNotification != null && noticeItems != null && noticeItems.size() > 0) {
                    boolean opened = false;
                    for (NoticeItem noticeItem : noticeItems) {
                        String pushId = pushNotification.getPushId();
                        NoticeAttachItem noticeAttachItem = JSON.parseObject(noticeItem.getAttach(), NoticeAttachItem.class);
                        if(noticeAttachItem != null){
                            String signTeamId = noticeAttachItem.getSignTeamId();
                            if (signTeamId != null && signTeamId.equals(pushNotification.getSignTeamId())) {
                                seeMsg(noticeItem);
                                opened = true;
                            }
                        }else if (!TextUtils.isEmpty(pushId) && noticeItem.getId().equals(pushId)) {
                            seeMsg(noticeItem);
                            opened = true;
                        }
                    }
                    if (opened) {
                        pushNotification = null;
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // If loading page 3 fails, pageIndex returns to 2, and the next load-more requests
                // 3 again.
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                finishRefreshView();
                Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Response code 0 means the notice was marked read; the row is then updated locally and the
     * matching screen is opened.
     */
    private void seeMsg(NoticeItem noticeItem) {
        ApiService.seeMsg(noticeItem.getId(), new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {

            @Override
            public void onSuccess(String s) {
                init = false;
                ResponseResult responseResult = Utils.parseResponseResult(s);
                if (responseResult.getResponseCode() == 0) {
                    noticeItem.setIsLookup("1");
                    messageNoticeAdapter.notifyDataSetChanged();
                    // The attach object gets the notice's own ID before being handed to the detail
                    // screen; if attach does not parse, null is passed on.
                    NoticeAttachItem noticeAttachItem = JSON.parseObject(noticeItem.getAttach(), NoticeAttachItem.class);
                    if(noticeAttachItem != null){
                        noticeAttachItem.setId(noticeItem.getId());
                    }
                    // Types other than team and platform are only marked read, with no navigation.
                    if(NOTICE_TEAM.equals(type)){
                        NoticeDetailActivity.Companion.start(mActivity,noticeAttachItem,noticeItem.getCreateTime());
                    }else if(NOTICE_PLATFORM.equals(type)){
                        //平台通知：NEWS 打开资讯详情，其余按 url 打开网页
                        JSONObject jsonObject = JSONObject.parseObject(noticeItem.getAttach());
                        if(jsonObject != null){
                            // An attach such as {"type":"NEWS","newsId":...} opens news details;
                            // any other type opens its url in the web activity.
                            if("NEWS".equals(jsonObject.getString("type"))){
                                String newsId = jsonObject.getString("newsId");
                                startFragment(NewsDetailsFragment.newInstance(newsId, "资讯"));
                            }else{
                                String url = jsonObject.getString("url");
                                AgentWebActivity.start(mActivity,url, "问卷");
                            }
                        }
                    }
                } else {
                    // A non-zero code shows the server's message, and the row stays unread.
                    Utils.showToast(responseResult.getResponseMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                init = false;
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets paging and re-enables load-more before fetching the first page.
        pageIndex = 1;
        hasLoadMore = true;
        noticeList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // When the last page was short, the indicator stops without a request.
        if (hasLoadMore) {
            pageIndex = pageIndex + 1;
            noticeList();
        } else {
            finishRefreshView();
        }
    }

    /**
     * Ends both indicators whichever one was active; called on both success and error.
     */
    void finishRefreshView() {
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_list;
    }

}
