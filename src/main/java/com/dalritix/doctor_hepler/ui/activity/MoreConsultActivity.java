/*
 * Shows a patient's consultation records in a paged, pull-to-refresh list. start() passes the
 * patient as a serializable extra, and initView() reads it and calls pullData(). pullData()
 * requests one page by medical id, patient id, page index and page size. Each reply is parsed into
 * ConsultModel items, merged into mList and pushed to the MultiTypeAdapter, where ConsultItem
 * renders them.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalritix.doctor_hepler.base.BaseListActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.ConsultModel;
import com.dalritix.doctor_hepler.model.PatientBaseInfoModel;
import com.dalritix.doctor_hepler.model.ResultBase;
import com.dalritix.doctor_hepler.ui.adapter.viewholder.ConsultItem;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class MoreConsultActivity extends BaseListActivity {

    private static final String BEAN = "bean";

    private PatientBaseInfoModel mBean;
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * Holds every loaded page; created in initData().
     */
    protected List<Object> mList;

    public static void start(Context context, PatientBaseInfoModel bean) {
        Intent start = new Intent(context, MoreConsultActivity.class);
        start.putExtra(BEAN, bean);
        context.startActivity(start);
    }


    @Override
    protected void initView() {
        super.initView();
        setTitle("咨询记录");
        setRefreshLayout(true, true);
        hideTopDivider();
        // mBean must be read before pullData(), because getConsult() dereferences mBean.id.
        mBean = (PatientBaseInfoModel) getIntent().getSerializableExtra(BEAN);
        hideEmptyView();
        pullData();
    }

    @Override
    protected void initData() {
        mList = new ArrayList<>();
        multiTypeAdapter = new MultiTypeAdapter();
        // ConsultModel is the only registered type, so mList is meant to hold only ConsultModel
        // items.
        multiTypeAdapter.register(ConsultModel.class, new ConsultItem());
        mRecyclerView.setAdapter(multiTypeAdapter);
    }

    @Override
    protected void pullData() {
        getConsult();
    }

    private void getConsult() {
        // mPageIndex and mPageSize come from BaseListActivity and select which page is requested.
        ApiService.findConsults(Entity.getMedicalId(), mBean.id, mPageIndex, mPageSize, new ProgressDialogCallBack<String>(Utils.createProgress(MoreConsultActivity.this)) {

            @Override
            public void onSuccess(String response) {
                finishRefresh();
                // The body is parsed here with a TypeToken because the callback receives the raw
                // JSON string. A null result leaves the list and the empty view as they were.
                ResultBase<ArrayList<ConsultModel>> result = new Gson().fromJson(response, new TypeToken<ResultBase<ArrayList<ConsultModel>>>() {
                }.getType());
                if (result != null) {
                    ArrayList<ConsultModel> list = result.getResponseBody();
                    setHasMore(list);
                    // An empty load-more page keeps earlier pages; an empty result with nothing
                    // loaded shows the empty view.
                    // A refresh replaces the list, while a load-more page is appended.
                    if (isRefresh()) {
                        mList.clear();
                    }
                    if (list.size() > 0) {
                        hideEmptyView();
                        mList.addAll(list);
                    } else if (mList.isEmpty()) {
                        showEmptyView();
                    }
                    multiTypeAdapter.setItems(mList);
                    multiTypeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // Page 1 is never stepped below 1; a failed later page steps mPageIndex back to
                // the last page that loaded.
                if (mPageIndex > 1) mPageIndex--;
                showEmptyView();
                finishRefresh();
            }
        });
    }
}
