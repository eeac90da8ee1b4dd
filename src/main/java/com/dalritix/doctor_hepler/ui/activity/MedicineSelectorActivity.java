/*
 * Lets the user pick a medicine, an equipment item, a usage, a usage rate or a diagnosis,
 * depending on the type extra that start() puts on the intent. init() reads the extras and parses
 * the allergy JSON. initAdapter() builds the adapter for that type and may preload its data, and
 * initListener() wires up the search box and item clicks. Medicine and equipment are searched on
 * the server on each keystroke, while usages, rates and diagnoses are fetched once and filtered
 * locally. A picked item is posted on EventBus under a type-specific tag and the activity
 * finishes; a medicine may first have to pass a server allergy check.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.DataHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.custome.Result;
import com.dalritix.doctor_hepler.model.AllergicHistoryModel;
import com.dalritix.doctor_hepler.model.Diagnosis;
import com.dalritix.doctor_hepler.model.Medicine;
import com.dalritix.doctor_hepler.model.MedicineUsage;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.adapter.DiagnosisAdapter;
import com.dalritix.doctor_hepler.ui.adapter.MedicineEquipmentSelectorAdapter;
import com.dalritix.doctor_hepler.ui.adapter.MedicineUsageSelectorAdapter;
import com.dalritix.doctor_hepler.ui.adapter.MedicineUseRateSelectorAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class MedicineSelectorActivity extends BaseActivity {

    /**
     * Values of the type extra. Medicine and equipment share one adapter and the EVENT_MEDICINE
     * tag. Usage and use rate share local filtering and the EVENT_MEDICINE_USAGE tag. Diagnosis
     * uses its own list and the EVENT_DIAGNOSIS tag.
     */
    public static class SelectType {
        public static final int TYPE_SELECT_MEDICINE = 0;//选择药品
        public static final int TYPE_SELECT_EQUIPMENT = 1;//选择器材
        public static final int TYPE_SELECT_MEDICINE_USAGE = 2;//选择用法
        public static final int TYPE_SELECT_MEDICINE_USE_RATE = 3;//选择用法用量
        public static final int TYPE_SELECT_DIAGNOSIS = 4;//选择疾病
    }

    /**
     * Extra keys written by start() and read back in init(); if a key changes on only one side,
     * the value read is null, or the default type.
     */
    private static final String EXTRA_SELECT_TYPE = "type";
    private static final String EXTRA_HOSP_CODE = "hospCode";
    private static final String HINT_TEXT = "hint";
    private static final String EXTRA_DATA = "EXTRA_DATA";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(com.dalritix.doctor_hepler.R.id.editText)
    EditText editText;
    private String hospCode;
    /**
     * Falls back to medicine selection when the intent carries no type extra.
     */
    private int type = SelectType.TYPE_SELECT_MEDICINE;

    private String hintText;
    private BaseQuickAdapter mAdapter;
    /**
     * Full usage or use-rate list from the last non-empty fetch. The search box filters from it,
     * and while it is null each keystroke starts a fetch instead.
     */
    private List<MedicineUsage> mUsages;

    /**
     * Patient allergies parsed from the data extra; when this is null or empty, clicking a
     * medicine or equipment item skips the allergy check.
     */
    private List<AllergicHistoryModel> mAllergicList;
    /**
     * Held in a field so the confirm button inside the dialog's own layout can dismiss it.
     */
    private AlertDialog dialog;

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.activity_selector_list;
    }

    /**
     * data is expected to be a JSON array of AllergicHistoryModel objects, or null. The caller
     * gets the choice through EventBus, because the activity is started without a request code.
     */
    public static void start(Context context, int type, String hospCode, String hintText, String data) {
        Intent intent = new Intent();
        intent.setClass(context, MedicineSelectorActivity.class);
        intent.putExtra(EXTRA_SELECT_TYPE, type);
        intent.putExtra(EXTRA_HOSP_CODE, hospCode);
        intent.putExtra(HINT_TEXT, hintText);
        intent.putExtra(EXTRA_DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Extras are read before initAdapter() because the type picks the adapter and the searches
        // need hospCode.
        type = getIntent().getIntExtra(EXTRA_SELECT_TYPE, type);
        hospCode = getIntent().getStringExtra(EXTRA_HOSP_CODE);
        hintText = getIntent().getStringExtra(HINT_TEXT);
        String data = getIntent().getStringExtra(EXTRA_DATA);
        // Gson returns null for a null string, so calling start() without allergy data leaves
        // mAllergicList null.
        mAllergicList = new Gson().fromJson(data, new TypeToken<List<AllergicHistoryModel>>() {
        }.getType());
        if (hintText != null) {
            editText.setHint(hintText);
        }
        // initAdapter() must run before initListener(), which attaches the item click listener to
        // mAdapter.
        initAdapter();
        initListener();
    }

    private void initAdapter() {
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(com.dalritix.doctor_hepler.R.color.colorE5E5E5))
                .sizeResId(com.dalritix.doctor_hepler.R.dimen.divider)
                .marginResId(com.dalritix.doctor_hepler.R.dimen.leftmargin, com.dalritix.doctor_hepler.R.dimen.rightmargin)
                .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Medicine and equipment start empty and fill only as the user types. Usage and use rate
        // request their full lists at once. Diagnosis shows nothing at first, but loads the cached
        // list and then refreshes it from the server.
        switch (type) {
            case SelectType.TYPE_SELECT_MEDICINE:
            case SelectType.TYPE_SELECT_EQUIPMENT:
                mAdapter = new MedicineEquipmentSelectorAdapter(null);
                break;
            case SelectType.TYPE_SELECT_MEDICINE_USAGE:
                mAdapter = new MedicineUsageSelectorAdapter(null);
                fetchMedicineUsage();
                break;
            case SelectType.TYPE_SELECT_MEDICINE_USE_RATE:
                mAdapter = new MedicineUseRateSelectorAdapter(null);
                fetchMedicineUsageRate();
                break;
            case SelectType.TYPE_SELECT_DIAGNOSIS:
                mAdapter = new DiagnosisAdapter(null);
                // The cached list is assigned before the fetch so filtering has data while the
                // request runs or if it fails; a non-empty server reply later replaces it.
                mDiagnosis = DataHelper.getDiagnosis();
                fetchDiagnosis();
                break;
        }
        mAdapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Source list for diagnosis filtering, taken from DataHelper's cache or from the latest
     * non-empty server reply.
     */
    private List<Diagnosis> mDiagnosis;

    private void fetchDiagnosis() {
        ApiService.fetchDiagnosis(new SimpleCallBack<List<Diagnosis>>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(List<Diagnosis> response) {
                // A null or empty reply keeps the current list and leaves the cache untouched;
                // errors are ignored in the same way.
                if (response != null && response.size() > 0) {
                    DataHelper.saveDiagnosis(response);
                    mDiagnosis = response;
                }
            }
        });
    }


    private void initListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the trimmed field text instead of using s. An empty or whitespace-only
                // keyword does nothing, so clearing the box leaves the last results on screen.
                String keyword = editText.getText().toString().trim();
                if (keyword.length() > 0) {
                    switch (type) {
                        case SelectType.TYPE_SELECT_MEDICINE:
                            fetchMedicine(keyword);
                            break;
                        case SelectType.TYPE_SELECT_EQUIPMENT:
                            fetchEquipment(keyword);
                            break;
                        case SelectType.TYPE_SELECT_MEDICINE_USAGE:
                            if (mUsages == null) {
                                fetchMedicineUsage();
                            } else {
                                List<MedicineUsage> list = new ArrayList<>();
                                // Filters the full fetched list, so deleting characters brings
                                // dropped items back.
                                for (MedicineUsage item : mUsages) {
                                    // contains() is case-sensitive. Because of the else-if chain,
                                    // each item is added at most once even when several fields
                                    // match; for example, a keyword found in both the name and the
                                    // code gives one entry.
                                    if (item.getName().contains(keyword)) {
                                        list.add(item);
                                    } else if (item.getBreviary().contains(keyword)) {
                                        list.add(item);
                                    } else if (item.getCode().contains(keyword)) {
                                        list.add(item);
                                    } else if (item.getType().contains(keyword)) {
                                        list.add(item);
                                    }
                                }
                                mAdapter.setNewData(list);
                            }
                            break;
                        case SelectType.TYPE_SELECT_MEDICINE_USE_RATE:
                            // Matches on the same four fields as the usage case, over the list
                            // stored by fetchMedicineUsageRate().
                            if (mUsages == null) {
                                fetchMedicineUsageRate();
                            } else {
                                List<MedicineUsage> list = new ArrayList<>();
                                for (MedicineUsage item : mUsages) {
                                    if (item.getName().contains(keyword)) {
                                        list.add(item);
                                    } else if (item.getBreviary().contains(keyword)) {
                                        list.add(item);
                                    } else if (item.getCode().contains(keyword)) {
                                        list.add(item);
                                    } else if (item.getType().contains(keyword)) {
                                        list.add(item);
                                    }
                                }
                                mAdapter.setNewData(list);
                            }
                            break;
                        case SelectType.TYPE_SELECT_DIAGNOSIS:
                            // When no diagnoses are held, a fetch starts but the current keyword
                            // is not applied; the next keystroke filters the fetched list.
                            if (mDiagnosis.size() > 0) {
                                List<Diagnosis> list = new ArrayList<>();
                                for (Diagnosis diagnosis : mDiagnosis) {
                                    // A match on the disease name, disease code or enter code adds
                                    // the diagnosis once.
                                    if (diagnosis.getDiseaseName().contains(keyword)) {
                                        list.add(diagnosis);
                                    } else if (diagnosis.getDiseaseCode().contains(keyword)) {
                                        list.add(diagnosis);
                                    } else if (diagnosis.getEnterCode().contains(keyword)) {
                                        list.add(diagnosis);
                                    }
                                }
                                mAdapter.setNewData(list);
                            } else {
                                fetchDiagnosis();
                            }

                            break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which is the filtered list on
                // screen, not mUsages or mDiagnosis.
                Object object = mAdapter.getData().get(position);
                switch (type) {
                    case SelectType.TYPE_SELECT_MEDICINE:
                    case SelectType.TYPE_SELECT_EQUIPMENT:
                        Medicine medicine = (Medicine) object;
                        // With allergies present, the choice is delivered only after the server
                        // check; without them it is posted at once.
                        if (mAllergicList != null && mAllergicList.size() > 0) {
                            Map<String, Object> params = new HashMap<>();
                            // Both arrays are filled by the same index, so allergicCodeArr[i] and
                            // allergicArr[i] describe the same allergy. Two allergies give
                            // two-element arrays, while the drug arrays hold only the clicked
                            // item.
                            String[] allergicCodeArr = new String[mAllergicList.size()];
                            String[] allergicArr = new String[mAllergicList.size()];
                            for (int i = 0; i < mAllergicList.size(); i++) {
                                AllergicHistoryModel allergicHistoryModel = mAllergicList.get(i);
                                allergicCodeArr[i] = allergicHistoryModel.code;
                                allergicArr[i] = allergicHistoryModel.name;
                            }
                            params.put("allergicCodeArr", allergicCodeArr);
                            params.put("allergicArr", allergicArr);
                            params.put("drugIdArr", new String[]{medicine.getId()});
                            params.put("drugArr", new String[]{medicine.getGenericName()});
                            ApiService.postAllergicHistory(new Gson().toJson(params), new ProgressDialogCallBack<String>(Utils.createProgress(MedicineSelectorActivity.this)) {
                                @Override
                                public void onSuccess(String response) {
                                    Result result = new Gson().fromJson(response, Result.class);
                                    // Non-null data is treated as an allergy conflict: the server
                                    // message is shown and the activity stays open so another item
                                    // can be picked. Null data counts as a pass, and the medicine
                                    // is delivered as in the no-allergy branch.
                                    if (result.getData() != null) {
                                        View root = LayoutInflater.from(MedicineSelectorActivity.this).inflate(com.dalritix.doctor_hepler.R.layout.dialog_alert_msg_dialog, null);
                                        TextView msg = root.findViewById(com.dalritix.doctor_hepler.R.id.msg);
                                        View confirmView = root.findViewById(com.dalritix.doctor_hepler.R.id.confirm);
                                        confirmView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        msg.setText(result.getMsg());
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MedicineSelectorActivity.this)
                                                .setView(root);
                                        dialog = builder.show();
                                    } else {
                                        EventBus.getDefault().post(medicine, "EVENT_MEDICINE");
                                        finish();
                                    }
                                }
                            });
                        } else {
                            EventBus.getDefault().post(medicine, "EVENT_MEDICINE");
                            finish();
                        }
                        break;
                    case SelectType.TYPE_SELECT_MEDICINE_USAGE:
                    case SelectType.TYPE_SELECT_MEDICINE_USE_RATE:
                        // Usage and use-rate picks share one event tag, so the receiver cannot
                        // tell them apart by tag.
                        MedicineUsage medicineUsage = (MedicineUsage) object;
                        EventBus.getDefault().post(medicineUsage, "EVENT_MEDICINE_USAGE");
                        finish();
                        break;
                    case SelectType.TYPE_SELECT_DIAGNOSIS:
                        Diagnosis diagnosis = (Diagnosis) object;
                        EventBus.getDefault().post(diagnosis, "EVENT_DIAGNOSIS");
                        finish();
                        break;
                }
            }
        });
    }


    /**
     * Called on every non-empty keystroke, so several requests can be in flight at the same time.
     */
    private void fetchMedicine(final String keyword) {
        User user = User.getSelf();
        // Searches the hospital passed in. The user id is null when User.getSelf() returns null.
        ApiService.findHospDrug(hospCode, keyword, user != null ? user.getId() : null, new SimpleCallBack<List<Medicine>>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(List<Medicine> response) {
                // Replies for a keyword that is no longer typed are ignored. An empty result
                // clears the list.
                if (!keyword.equals(editText.getText().toString().trim())) {
                    return;
                }
                mAdapter.setNewData(response);
            }
        });
    }

    private void fetchEquipment(final String keyword) {
        // Equipment search sends hospCode and the keyword but no user id.
        ApiService.fetchEquipment(hospCode, keyword, new SimpleCallBack<List<Medicine>>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(List<Medicine> response) {
                // Same rule as medicine search: stale replies are ignored, no matches clears the list.
                if (!keyword.equals(editText.getText().toString().trim())) {
                    return;
                }
                mAdapter.setNewData(response);
            }
        });
    }


    private void fetchMedicineUsage() {
        ApiService.fetchMedicineUsage(new SimpleCallBack<List<MedicineUsage>>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(List<MedicineUsage> response) {
                // An empty reply leaves mUsages null so the next keystroke fetches again. The
                // reply itself is stored, whereas fetchMedicineUsageRate() stores a copy.
                if (response != null && response.size() > 0) {
                    mUsages = response;
                    mAdapter.setNewData(response);
                }
            }
        });
    }

    private void fetchMedicineUsageRate() {
        // Unlike the usage fetch, this shows a progress dialog and toasts the error message on
        // failure.
        ApiService.fetchMedicineUsageRate(new ProgressDialogCallBack<List<MedicineUsage>>(Utils.createProgress(MedicineSelectorActivity.this)) {
            @Override
            public void onError(ApiException e) {
                Utils.toast(e.getMessage());
            }

            @Override
            public void onSuccess(List<MedicineUsage> response) {
                if (response != null && response.size() > 0) {
                    // mUsages holds its own copy, so later changes to the list handed to the
                    // adapter do not reach the filter source.
                    mUsages = new ArrayList<>(response);
                    mAdapter.setNewData(response);
                }
            }
        });
    }


    /**
     * Bound through ButterKnife to the cancel view; the activity closes without posting any event.
     */
    @OnClick(com.dalritix.doctor_hepler.R.id.cancel)
    public void cancelClick(View view) {
        finish();
    }

}
