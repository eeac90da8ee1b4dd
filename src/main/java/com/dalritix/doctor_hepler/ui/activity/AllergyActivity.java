/*
 * Shows allergy-history options fetched from the server as selectable labels, pre-selecting those
 * whose codes were passed in. On save it posts the selected models on the event bus under the tag
 * "ALLERGY_LIST" and closes. Selection state lives in each model's selected flag, which is toggled
 * together with the label view's selected state.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.AllergicHistoryModel;
import com.dalritix.doctor_hepler.ui.widget.LabelsView;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 过敏史
 */

public class AllergyActivity extends BaseToolbarActivity {
    private static final String EXTRA_DATA = "EXTRA_DATA";

    public static void start(Context context, ArrayList<String> aleryPreList) {
        Intent intent = new Intent(context, AllergyActivity.class);
        // The key "data" must match the key initData reads.
        intent.putStringArrayListExtra("data", aleryPreList);
        context.startActivity(intent);
    }

    private LabelsView mLabels;
    private TextView mSave;
    private ArrayList<String> preList; //已选过敏史编码


    @Override
    protected void initView() {
        setTitle("过敏史");
        mLabels = findViewById(R.id.labels);
        mSave = findViewById(R.id.tv_save);

        mSave.setOnClickListener(v -> {
            // Collects the models whose selected flag is set; if none were chosen, an empty list
            // is still posted.
            List<AllergicHistoryModel> labels = mLabels.getLabels();
            ArrayList<AllergicHistoryModel> selectList = new ArrayList<>();
            for (AllergicHistoryModel model : labels) {
                if (model.selected) {
                    selectList.add(model);
                }
            }
            EventBus.getDefault().post(selectList, "ALLERGY_LIST");
            finish();
        });

        mLabels.setOnLabelClickListener((label, data, position) -> {
            AllergicHistoryModel model = ((AllergicHistoryModel) data);
            // The view and the model flip together so that save reflects each tap; tapping a label
            // twice leaves both unselected.
            label.setSelected(!label.isSelected());
            model.selected = !model.selected;
        });
    }

    @Override
    protected void initData() {
        // preList is null when the caller passed no list; then nothing is preselected.
        preList = getIntent().getStringArrayListExtra("data");
        allergicHistory();
    }

    private void allergicHistory() {
        ApiService.allergicHistory(new ProgressDialogCallBack<List<AllergicHistoryModel>>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(List<AllergicHistoryModel> modelList) {
                hideEmptyView();
                // A null or empty response leaves the labels blank, and no empty view is shown,
                // because hideEmptyView already ran.
                if (modelList == null || modelList.size() <= 0) {
                    return;
                }
                mLabels.setLabels(modelList, (label, index, data) -> data.name);
                if (preList == null) {
                    return;
                }
                List<Integer> selectList = new ArrayList<>();
                for (int i = 0; i < modelList.size(); i++) {
                    AllergicHistoryModel model = modelList.get(i);
                    // Each model's code is compared with every preselected code, so a duplicate
                    // code in preList adds the same index twice. model.code must be non-null,
                    // since equals is called on it.
                    for (String code : preList) {
                        if (model.code.equals(code)) {
                            model.selected = true;
                            selectList.add(i);
                        }
                    }
                }
                mLabels.setSelects(selectList);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // A failed request shows the empty view in place of the labels.
                showEmptyView();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_allergy;
    }
}
