/*
 * Runs a keyword search for the current user and shows the reply in up to four sections: queued
 * outpatients, inpatients, signed-team patients and common patients, each a RecyclerView inside
 * its own container view. A search action on the keyboard sends the trimmed text to
 * ApiService.searchAll. The reply fills each non-empty section and hides the rest, or swaps the
 * whole content area for an empty view. Tapping an outpatient opens its electronic record, an
 * inpatient opens the order screen, and a common patient pushes a detail fragment. A
 * "prescriptionNo" event removes matching common patients from the list.
 */
package com.dalritix.doctor_hepler.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.inpatient.adapter.CommonPatientAdapter;
import com.dalritix.doctor_hepler.inpatient.adapter.InPatientAdapter;
import com.dalritix.doctor_hepler.model.ElecMedRecord;
import com.dalritix.doctor_hepler.model.Patient;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.SearchResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.outpatient.adapter.OutPatientAdapter;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;
import com.dalritix.doctor_hepler.ui.activity.OpenOrderActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.Iterator;

import org.simple.eventbus.Subscriber;

public class SearchFragment extends BaseFragment {
    @BindView(R.id.edittext)
    EditText editText;
    @BindView(R.id.imgClear)
    ImageView clear;
    /**
     * Wraps the four sections; wherever this or the empty view is changed, the other is set to the
     * opposite visibility.
     */
    @BindView(R.id.content)
    View content;
    @BindView(R.id.empty)
    View empty;

    /**
     * Section containers, each shown only when its list in the latest non-empty reply has items.
     */
    @BindView(R.id.viewOut)
    View viewOut;
    @BindView(R.id.viewIn)
    View viewIn;
    @BindView(R.id.viewSign)
    View viewSign;
    @BindView(R.id.viewCommon)
    View viewCommon;

    @BindView(R.id.listOut)
    RecyclerView listOut;
    @BindView(R.id.listIn)
    RecyclerView listIn;
    @BindView(R.id.listSign)
    RecyclerView listSign;
    @BindView(R.id.listCommon)
    RecyclerView listCommon;

    /**
     * adapterSign and adapterCommon share the CommonPatientAdapter type but are separate instances
     * bound to separate lists.
     */
    private OutPatientAdapter adapterOut;
    private InPatientAdapter adapterIn;
    private CommonPatientAdapter adapterSign;
    private CommonPatientAdapter adapterCommon;
    /**
     * The last query sent by search; a reply for any other query is ignored.
     */
    private String mWord;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initial(View view) {
        initSearch();
        initAdapter();
    }

    private void initSearch() {
        // Only the keyboard's search action is handled and consumed by returning true; other
        // actions return false and keep their default handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String s = editText.getText().toString().trim();
                // A blank or whitespace-only query hides the clear icon and sends no request, so
                // the previous results stay on screen; for example "  " trims to "" and stops
                // here.
                if (s.length() == 0) {
                    clear.setVisibility(View.INVISIBLE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                    search(s);
                }
                return true;
            }
            return false;
        });
    }

    private void initAdapter() {
        // Each list gets its own LinearLayoutManager because one layout manager can be attached to
        // only one RecyclerView.
        listOut.setLayoutManager(new LinearLayoutManager(mActivity));
        listIn.setLayoutManager(new LinearLayoutManager(mActivity));
        listSign.setLayoutManager(new LinearLayoutManager(mActivity));
        listCommon.setLayoutManager(new LinearLayoutManager(mActivity));

        // Adapters start with no data and get their contents from setNewData when a reply arrives;
        // bindToRecyclerView attaches each adapter to its list.
        adapterOut = new OutPatientAdapter(null, 0);
        adapterOut.bindToRecyclerView(listOut);
        adapterIn = new InPatientAdapter(null);
        adapterIn.bindToRecyclerView(listIn);
        adapterSign = new CommonPatientAdapter(null);
        adapterSign.bindToRecyclerView(listSign);

        adapterCommon = new CommonPatientAdapter(null);
        adapterCommon.bindToRecyclerView(listCommon);

        adapterOut.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which is the hospitalQueue list
                // from the last reply that had one.
                PatientInfo item = adapterOut.getData().get(position);
                selectByInHospitalNum(item);
            }
        });

        adapterIn.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Patient item = adapterIn.getData().get(position);
                // Copies the inpatient into a new PatientInfo for the order screen: the name fills
                // both name fields and processedId fills both processedId and hospNum. The
                // hospital name comes from the logged-in user's organisation, not from the item.
                PatientInfo patientInfo = new PatientInfo();
                patientInfo.setName(item.getName());
                patientInfo.setPatientName(item.getName());
                patientInfo.setHospName(User.getSelf().getUserMedicalOrg().getYznHosp().getHospName());
                patientInfo.setSex(item.getSex());
                // Age is copied only when present; otherwise the PatientInfo keeps its default
                // age.
                if (item.getAge() != null) {
                    patientInfo.setAge(Integer.parseInt(item.getAge()));
                }
                patientInfo.setHospId(item.getHospId());
                patientInfo.setInHosp(true);
                patientInfo.setDeptName(item.getWardName());
                patientInfo.setDeptId(item.getWardNumId());
                patientInfo.setProcessedId(item.getProcessedId());
                patientInfo.setDiagnosis(item.getDiagResult());
                patientInfo.setHospNum(item.getProcessedId());
                //开医嘱
                Intent intent = new Intent(mActivity, OpenOrderActivity.class);
                // The patient travels as a JSON string extra under "patientInfoString", so the
                // receiving activity must read it under that key.
                intent.putExtra("patientInfoString", JSON.toJSONString(patientInfo));
                mActivity.startActivity(intent);
            }
        });

        adapterCommon.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PatientInfo item = adapterCommon.getData().get(position);
                // Common patients open a detail fragment on this fragment's stack rather than an
                // activity.
                startFragment(CommonPatientFragment.newInstance(item));
            }
        });
    }

    @OnClick(R.id.cancel)
    public void cancel(View v) {
        // Leaves the search screen by popping this fragment off the back stack.
        popBackStack();
    }

    private void search(String s) {
        // mWord is set before the request, so a reply still in flight for an earlier query fails
        // the check in onSuccess.
        mWord = s;
        ApiService.searchAll(User.getSelf().getId(),
                s, new SimpleCallBack<SearchResult>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(SearchResult result) {
                        // Drops stale replies: if the user searched "li" and then "lin", a late
                        // reply for "li" has s = "li" while mWord = "lin" and is ignored, so it
                        // can't overwrite the newer results.
                        if (!s.equals(mWord)) return;
                        // A null reply and a reply whose four lists are all null or empty are
                        // handled alike: content is hidden and the empty view shown. Section
                        // visibilities and adapter data from an earlier search are left untouched
                        // in that case.
                        if (result == null) {
                            content.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        } else if ((result.getHospitalQueue() == null || result.getHospitalQueue().isEmpty())
                                && (result.getInHospPatient() == null || result.getInHospPatient().isEmpty())
                                && (result.getSignTeam() == null || result.getSignTeam().isEmpty())
                                && (result.getPatientList() == null || result.getPatientList().isEmpty())) {
                            content.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            // Each section is decided on its own, so a reply with only inpatients
                            // shows viewIn and hides the other three containers. A hidden
                            // section's adapter keeps its earlier data out of sight.
                            if (result.getHospitalQueue() != null && !result.getHospitalQueue().isEmpty()) {
                                viewOut.setVisibility(View.VISIBLE);
                                adapterOut.setNewData(result.getHospitalQueue());
                            } else {
                                viewOut.setVisibility(View.GONE);
                            }
                            if (result.getInHospPatient() != null && !result.getInHospPatient().isEmpty()) {
                                viewIn.setVisibility(View.VISIBLE);
                                adapterIn.setNewData(result.getInHospPatient());
                            } else {
                                viewIn.setVisibility(View.GONE);
                            }
                            if (result.getSignTeam() != null && !result.getSignTeam().isEmpty()) {
                                viewSign.setVisibility(View.VISIBLE);
                                adapterSign.setNewData(result.getSignTeam());
                            } else {
                                viewSign.setVisibility(View.GONE);
                            }
                            if (result.getPatientList() != null && !result.getPatientList().isEmpty()) {
                                viewCommon.setVisibility(View.VISIBLE);
                                adapterCommon.setNewData(result.getPatientList());
                            } else {
                                viewCommon.setVisibility(View.GONE);
                            }
                            // content is made visible only after every section is set, and only in
                            // this branch, where at least one list has items.
                            content.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // An error only shows a toast; the results on screen stay as they were.
                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @OnClick(R.id.imgClear)
    public void clear(View v) {
        // Only empties the text; the clear icon's visibility and the result sections change only
        // on the next search action.
        editText.setText(null);
    }

    /**
     * Opens the electronic record for a queued outpatient in one or two requests. The first looks
     * the record up by the item's id; a reply that fails to parse or has a nonzero response code
     * ends the flow without any message. A null body leads to a second request for base patient
     * info, which is wrapped in a new record; otherwise the body is parsed as the record. Both
     * paths overwrite the nested PatientInfo with the item's age, hospital code, department and
     * name and mark it not in hospital before starting ElectricRecordActivity.
     */
    private void selectByInHospitalNum(PatientInfo patientInfo) {
        ApiService.selectByInHospitalNum(patientInfo.getId(),
                new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(String s) {
                        ResponseResult rr = Utils.parseResponseResult(s);
                        if (rr == null) {
                            return;
                        }
                        if (rr.getResponseCode() != 0) {
                            return;
                        }
                        if (rr.getResponseBody() == null) {
                            ApiService.getOutHospPatientBaseInfo(patientInfo.getId(),
                                    new ProgressDialogCallBack<PatientInfo>(Utils.createProgress(mActivity)) {
                            @Override
                            public void onSuccess(PatientInfo patientInfo2) {
                                // Here the record starts empty and takes its PatientInfo from the
                                // second reply, falling back to a new PatientInfo when that reply
                                // is null.
                                ElecMedRecord record = new ElecMedRecord();
                                record.setPatientInfo(patientInfo2);
                                record.setInHospitalNum(patientInfo.getId());
                                record.setHospitalName(patientInfo.getHospName());
                                record.setCreateTime(patientInfo.getCreateTime());
                                if (record.getPatientInfo() == null) {
                                    record.setPatientInfo(new PatientInfo());
                                }

                                // patientAge is a string on the list item and is parsed to an int
                                // only when non-null.
                                if (patientInfo.getPatientAge() != null) {
                                    record.getPatientInfo().setAge(Integer.parseInt(patientInfo.getPatientAge()));
                                }
                                record.getPatientInfo().setInHosp(false);
                                // The item's hospCode and deptCode become hospId and deptId; this
                                // path does not set patientId, unlike the branch below.
                                record.getPatientInfo().setHospId(patientInfo.getHospCode());
                                record.getPatientInfo().setDeptName(patientInfo.getDeptName());
                                record.getPatientInfo().setDeptId(patientInfo.getDeptCode());
                                record.getPatientInfo().setName(patientInfo.getPatientName());

                                ElectricRecordActivity.start(getActivity(), record);
                            }
                        });
                        } else {
                            // The body is a JSON string parsed straight into ElecMedRecord; its
                            // PatientInfo may be absent, which the null check below covers.
                            ElecMedRecord record = JSON.parseObject(rr.getResponseBody(), ElecMedRecord.class);
                            record.setInHospitalNum(patientInfo.getId());
                            record.setCreateTime(patientInfo.getCreateTime());
                            record.setHospitalName(patientInfo.getHospName());
                            if (record.getPatientInfo() == null) {
                                record.setPatientInfo(new PatientInfo());
                            }
                            if (patientInfo.getPatientAge() != null) {
                                record.getPatientInfo().setAge(Integer.parseInt(patientInfo.getPatientAge()));
                            }
                            // Only this path copies the item's userId into patientId.
                            record.getPatientInfo().setPatientId(patientInfo.getUserId());
                            record.getPatientInfo().setInHosp(false);
                            record.getPatientInfo().setHospId(patientInfo.getHospCode());
                            record.getPatientInfo().setDeptName(patientInfo.getDeptName());
                            record.getPatientInfo().setDeptId(patientInfo.getDeptCode());
                            record.getPatientInfo().setName(patientInfo.getPatientName());

                            ElectricRecordActivity.start(getActivity(), record);
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the fragment resumes.
        QMUIKeyboardHelper.hideKeyboard(editText);
    }

    /**
     * Receives String events posted with the tag "prescriptionNo" and removes every common patient
     * whose prescription number equals it; several matches are all removed, and no match leaves
     * the list unchanged apart from a redraw.
     */
    @Subscriber(tag = "prescriptionNo")
    public void onPrescriptionNo(String prescriptionNo) {
        // An explicit Iterator lets items be removed during the loop; removing through the list
        // inside a for-each would throw ConcurrentModificationException. getData returns the list
        // the adapter draws from, so the removals show once notifyDataSetChanged runs.
        Iterator<PatientInfo> it = adapterCommon.getData().iterator();
        while (it.hasNext()) {
            PatientInfo user = it.next();
            // The event string is the receiver of equals, so items whose own prescription number
            // is null simply don't match.
            if (prescriptionNo.equals(user.getPrescriptionNo())) {
                it.remove();
            }
        }
        adapterCommon.notifyDataSetChanged();
        // When the common list becomes empty its section is hidden, and the empty view shows
        // only if no other section is visible.
        if (adapterCommon.getData().isEmpty()) {
            viewCommon.setVisibility(View.GONE);
            if (viewOut.getVisibility() != View.VISIBLE && viewIn.getVisibility() != View.VISIBLE
                    && viewSign.getVisibility() != View.VISIBLE) {
                content.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }
        }
    }
}
