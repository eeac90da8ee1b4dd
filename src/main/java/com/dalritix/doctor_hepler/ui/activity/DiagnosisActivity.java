/*
 * A doctor enters a text value here and can reuse saved history entries or pick live search
 * suggestions. The type passed in picks the search endpoint ("0" or "1"), and the value passed in
 * pre-fills the field. Saving sends the text to the server first, then returns it to the caller.
 * initView wires the save button, the clear toggle, the text watcher and the suggestion list.
 * initData reads the extras and loads the history tabs, and it relies on the views already set up
 * in initView. Every text change goes through searchData. That method switches between the history
 * tabs and the suggestion list, and mWord makes sure only the reply for the newest text is shown.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.Callback;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.custome.Result;
import com.dalritix.doctor_hepler.model.ChiefModel;
import com.dalritix.doctor_hepler.model.MedicalHabitModel;
import com.dalritix.doctor_hepler.ui.adapter.SearchWordAdapter;
import com.dalritix.doctor_hepler.ui.widget.IEditTextLayout;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

public class DiagnosisActivity extends BaseToolbarActivity {
    private static final String TITLE = "title";
    private static final String DOCTOR_ID = "doctorId";
    private static final String TYPE = "TYPE";
    private static final String VALUE = "VALUE";
    private IEditTextLayout mEdit;
    private TextView mClear;
    private FlexboxLayout mFlexLayout;
    private boolean mIsClear;
    private String mDoctorId;
    private String mType;
    private List<MedicalHabitModel> mList;
    private AlertDialog mDialog;
    private String mWord;
    private RecyclerView mRecyclerView;
    private SearchWordAdapter mAdapter;
    private RelativeLayout mRlTitle;

    /**
     * The caller receives result code 10000 with the entered text under the "data" extra. Its own
     * code decides what type and value mean.
     */
    public static void start(Activity activity, String title, String doctorId, String type, String value, int requestCode) {
        Intent intent = new Intent(activity, DiagnosisActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(DOCTOR_ID, doctorId);
        intent.putExtra(TYPE, type);
        intent.putExtra(VALUE, value);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        hideEmptyView();
        Button textButton = mTopBar.addRightTextButton("保存", QMUIViewHelper.generateViewId());
        textButton.setTextColor(getResources().getColor(R.color.main_color));
        // The save callback runs on success, on a server error code, on a network error and on
        // empty text. So the screen closes and returns the current text even when saving failed.
        textButton.setOnClickListener(view -> saveData(() -> {
            Intent intent = new Intent();
            intent.putExtra("data", mEdit.getText());
            setResult(10000, intent);
            finish();
        }));
        mEdit = (IEditTextLayout) findViewById(R.id.edit);
        mClear = (TextView) findViewById(R.id.clear);
        mFlexLayout = (FlexboxLayout) findViewById(R.id.flex_layout);
        // Each tap flips delete mode. Redrawing the tabs shows or hides the delete button on every
        // tab.
        mClear.setOnClickListener(view -> {
            mIsClear = !mIsClear;
            createTabView();
        });
        // Any non-empty text change starts a search, including setText from a tab, a suggestion
        // or the initial value.
        mEdit.addTextChangedListener(new SimpleTextWatcher(){

            @Override
            public void afterTextChanged(Editable editable) {
                searchData(editable.toString());
            }
        });
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mRecyclerView = (RecyclerView) findViewById(com.netease.nim.uikit.R.id.recyclerView);
        mAdapter = new SearchWordAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Setting the text fires the watcher again, so picking a suggestion starts a fresh search
        // for that word.
        mAdapter.setListener(word -> {
            mEdit.setText(word);
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE);
        mDoctorId = intent.getStringExtra(DOCTOR_ID);
        mType = intent.getStringExtra(TYPE);
        // mType is read before setText below on purpose. The watcher calls searchData, which needs
        // mType to pick an endpoint.
        String value = intent.getStringExtra(VALUE);
        if (!TextUtils.isEmpty(value)) {
            mEdit.setText(value);
        }
        setTitle(title);
        // History is shown even when a pre-filled value has started a search. A non-empty reply
        // for that value then switches to the suggestion list.
        showHistoryView();
        getUserMedicalHabitList(mType);
    }

    /**
     * Only non-empty text is sent to the server, and a reply code other than 0 is shown as a
     * toast. Whatever happens, callback runs exactly once.
     */
    private void saveData(Callback callback) {
        String text = mEdit.getText();
        if (!TextUtils.isEmpty(text)) {
            ApiService.saveUserMedicalHabit(mType, mDoctorId, text, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                @Override
                public void onSuccess(String s) {
                    // A body that parses to null skips the toast and goes straight to the
                    // callback.
                    Result result = new Gson().fromJson(s, Result.class);
                    if (result != null && result.getCode() != 0) {
                        Toast.makeText(DiagnosisActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    callback.call();
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    callback.call();

                }
            });
        } else {
            callback.call();
        }
    }

    private void searchData(String word) {
        // mWord holds the newest query. A reply for any other word is ignored, and empty text
        // shows the history again.
        mWord = word;
        if (TextUtils.isEmpty(word)) {
            showHistoryView();
            return;
        }
        // Types other than "0" or "1" start no request, so the current view stays as it is. These
        // search requests pass null instead of a progress dialog, unlike the other requests here,
        // so typing is not interrupted by a dialog.
        if (mType.equals("0")) {
            ApiService.findChiefComplaint(word, new ProgressDialogCallBack<List<ChiefModel>>(null) {
                @Override
                public void onSuccess(List<ChiefModel> list) {
                    // An empty or null result leaves the view as it is. Clearing the text brings
                    // the history back.
                    if (word.equals(mWord) && list != null && list.size() > 0) {
                        showSearchData();
                        mAdapter.setModelList(list, word, mType);
                    }
                }
            });
        } else if (mType.equals("1")) {
            ApiService.listByKeyword(word, new ProgressDialogCallBack<List<ChiefModel>>(null) {
                @Override
                public void onSuccess(List<ChiefModel> list) {
                    // This uses the same staleness check as the type "0" branch. Typing "ab" and
                    // then "abc" drops the reply for "ab", because mWord is then "abc".
                    if (word.equals(mWord) && list != null && list.size() > 0) {
                        showSearchData();
                        mAdapter.setModelList(list, word, mType);
                    }
                }
            });
        }

    }


    /**
     * mList and the tabs change only when the reply has entries. An empty or null list keeps
     * whatever tabs are already shown.
     */
    private void getUserMedicalHabitList(String type) {
        ApiService.getUserMedicalHabitList(type, mDoctorId, new ProgressDialogCallBack<List<MedicalHabitModel>>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(List<MedicalHabitModel> list) {
                if (list != null && list.size() > 0) {
                    mList = list;
                    createTabView();
                }
            }
        });
    }

    /**
     * This is only called when a history tab is deleted. A reply code other than 0 is only shown
     * as a toast, and an empty body is ignored.
     */
    private void updateMedicalHabit(String id) {
        ApiService.updateUserMedicalHabit(id, mDoctorId, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    Result result = new Gson().fromJson(s, Result.class);
                    if (result.getCode() != 0) {
                        Toast.makeText(DiagnosisActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * All tabs are rebuilt from mList on every call. Each tab's tag holds its model, so the click
     * handlers read the model that was shown. The delete button is visible only while mIsClear is
     * set. In its dialog, the "more" view cancels and "ok" deletes.
     */
    private void createTabView() {
        mFlexLayout.removeAllViews();
        if (mList != null) {
            for (MedicalHabitModel model : mList) {
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.layout_view_labels, null, false);
                view.setTag(model);
                View more = view.findViewById(R.id.more);
                more.setOnClickListener(v -> {
                    View inflate = LayoutInflater.from(DiagnosisActivity.this).inflate(R.layout.alert_dialog_diagnosis, null);
                    inflate.findViewById(R.id.more).setOnClickListener(view1 -> {
                        // mDialog always refers to the dialog opened most recently.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    });
                    inflate.findViewById(R.id.ok).setOnClickListener(view1 -> {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        MedicalHabitModel medicalHabitModel = (MedicalHabitModel) view.getTag();
                        // The entry leaves mList and the screen before the server replies. If the
                        // server refuses, the tab stays gone until the history is loaded again.
                        mList.remove(medicalHabitModel);
                        updateMedicalHabit(medicalHabitModel.id);
                        createTabView();
                    });
                    mDialog = new AlertDialog.Builder(DiagnosisActivity.this)
                            .setView(inflate)
                            .show();
                });
                more.setVisibility(mIsClear ? View.VISIBLE : View.GONE);
                TextView textView = (TextView) view.findViewById(R.id.tab_text);
                textView.setOnClickListener(v -> {
                    MedicalHabitModel medicalHabitModel = (MedicalHabitModel) view.getTag();
                    // This also fires the watcher, so choosing a history tab starts a search for
                    // its content.
                    mEdit.setText(medicalHabitModel.content);
                });
                textView.setText(model.content);
                mFlexLayout.addView(view);
            }
        }
    }

    private void showHistoryView() {
        mRlTitle.setVisibility(View.VISIBLE);
        mFlexLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void showSearchData() {
        // Each view changes visibility only if it is not already in the wanted state. This keeps
        // repeated replies from touching views that are already correct.
        if (mRlTitle.getVisibility() != View.GONE) {
            mRlTitle.setVisibility(View.GONE);
        }
        if (mFlexLayout.getVisibility() != View.GONE) {
            mFlexLayout.setVisibility(View.GONE);
        }
        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_diagnosis;
    }
}
