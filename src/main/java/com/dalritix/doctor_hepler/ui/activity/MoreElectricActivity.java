/*
 * Shows a patient's medical records in a paged, pull-to-refresh list. start() passes the patient
 * and an id, and initView() reads both and calls pullData(). pullData() requests a page of records
 * by the patient's idcard id, the medical id, the page index and the page size. Records are added
 * to mList and shown through one MedicalRecordItem binder, set up with show mode "1" and the
 * passed id.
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
import com.dalritix.doctor_hepler.model.MedicalRecordModel;
import com.dalritix.doctor_hepler.model.PatientBaseInfoModel;
import com.dalritix.doctor_hepler.model.ResultBase;
import com.dalritix.doctor_hepler.ui.adapter.viewholder.MedicalRecordItem;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class MoreElectricActivity extends BaseListActivity {

    private static final String BEAN = "bean";
    private static final String ID = "id";

    private PatientBaseInfoModel mBean;
    private String mId;
    private MultiTypeAdapter multiTypeAdapter;
    protected List<Object> mList;

    public static void start(Context context, PatientBaseInfoModel bean,String id) {
        Intent start = new Intent(context, MoreElectricActivity.class);
        start.putExtra(BEAN, bean);
        start.putExtra(ID, id);
        context.startActivity(start);
    }


    @Override
    protected void initView() {
        super.initView();
        setTitle("就诊病历");
        setRefreshLayout(true, true);
        hideTopDivider();
        Intent start=getIntent();
        mBean = (PatientBaseInfoModel) start.getSerializableExtra(BEAN);
        mId=start.getStringExtra(ID);
        hideEmptyView();
        pullData();
    }

    @Override
    protected void initData() {
        mList = new ArrayList<>();
        multiTypeAdapter = new MultiTypeAdapter();
        MedicalRecordItem item = new MedicalRecordItem(this);
        item.setShowMode("1");
        item.selectId(mId);
        multiTypeAdapter.register(MedicalRecordModel.class, item);
        mRecyclerView.setAdapter(multiTypeAdapter);
    }

    @Override
    protected void pullData() {
        // Without a patient extra no request is made, so the list stays empty and the empty view
        // stays hidden.
        if (mBean == null) {
            return;
        }
        getConsult();
    }

    private void getConsult() {
        // Records are looked up by patientIdcardId, not by the patient id that consultations use.
        ApiService.getPatientEmrList(mBean.patientIdcardId, Entity.getMedicalId(), mPageIndex, mPageSize, new ProgressDialogCallBack<String>(Utils.createProgress(MoreElectricActivity.this)) {
            @Override
            public void onSuccess(String response) {
                finishRefresh();
                ResultBase<List<MedicalRecordModel>> result = new Gson().fromJson(response, new TypeToken<ResultBase<List<MedicalRecordModel>>>() {
                }.getType());
                if (result != null) {
                    List<MedicalRecordModel> list = result.getResponseBody();
                    setHasMore(list);
                    // An empty page changes nothing on screen: the old items and the empty view
                    // stay as they were, even on page 1.
                    if (list.size() > 0) {
                        hideEmptyView();
                        // Page 1 replaces the list and later pages are appended; the list is
                        // replaced only once a non-empty page arrives.
                        if (mPageIndex == 1) {
                            mList.clear();
                        }
                        mList.addAll(list);
                        multiTypeAdapter.setItems(mList);
                        multiTypeAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // After a failure, pages past the first step mPageIndex back by one; page 1 stays
                // at 1.
                if (mPageIndex > 1) mPageIndex--;
                showEmptyView();
                finishRefresh();
            }
        });
    }
}
