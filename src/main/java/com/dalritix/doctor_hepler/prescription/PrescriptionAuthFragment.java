/*
 * Lists prescriptions that are pending, passed or rejected, filtered by a status tab, a date range
 * and a fixed set of prescription types. The three section tabs set status and approveDoctorId,
 * while the radio group and the date picker set startTime and endTime. Each change calls
 * findPrescriptionList, which reads those shared fields and replaces the adapter's data. Row
 * buttons open PrescriptionAuthDetailsFragment or show a rejection reason, which is fetched once
 * and then cached on the item. onResume reloads the list, so a decision made on the details screen
 * shows on return.
 */
package com.dalritix.doctor_hepler.prescription;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Prescription;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.prescription.adapter.PrescriptionAuthAdapter;
import com.dalritix.doctor_hepler.ui.dialog.DialogShowDate;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrescriptionAuthFragment extends BaseFragment {

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.time)
    TextView timeText;
    @BindView(R.id.section1)
    LinearLayout section1;
    @BindView(R.id.section2)
    LinearLayout section2;
    @BindView(R.id.section3)
    LinearLayout section3;

    /**
     * Status codes sent to the server. The details screen sends "3" and "4" for its decisions.
     */
    private static final String STATUS_PENDING = "2";
    private static final String STATUS_PASS = "3";
    private static final String STATUS_UN_PASS = "4";
    private PrescriptionAuthAdapter mAdapter;
    /**
     * Page number. It stays 1 in this class, so only the first page is ever requested.
     */
    private int pageIndex = 1;
    /**
     * Range bounds sent with the query. Null means no range, which the "all" radio sets.
     */
    private String startTime;
    private String endTime;
    /**
     * Suffixes that turn a yyyy-MM-dd date into a full-day range: a date D becomes "D 00:00:00" to
     * "D 23:59:59".
     */
    private String start = " 00:00:00";
    private String end = " 23:59:59";
    /**
     * Null for the pending tab and the current user's id for the passed and rejected tabs.
     */
    private String approveDoctorId;
    private String status = STATUS_PENDING;
    private List<String> typeList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prescription_auth;
    }

    @Override
    protected void initial(View view) {
        // prescription types included in the query
        typeList.add("0");
        typeList.add("2");

        // Starts filtered to today, both in the time field and as the range. No query runs here;
        // the list loads from onResume.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        timeText.setText(currentDate);

        initTopBar();
        // initAdapter must come before initListener, which attaches a child-click listener to
        // mAdapter.
        initAdapter();
        initListener();
        startTime = currentDate + start;
        endTime = currentDate + end;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("处方审核");
    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each preset recomputes the range and reloads with the current status. The month
                // and week presets end today, and radioAll clears both bounds. Any other id
                // changes nothing.
                if (checkedId == R.id.radioAll) {
                    startTime = null;
                    endTime = null;
                    findPrescriptionList(status);
                } else if (checkedId == R.id.radioMonth) {
                    startTime = Utils.getCurrentMonthFirstDay() + start;
                    endTime = Utils.getTodayDate() + end;
                    findPrescriptionList(status);
                } else if (checkedId == R.id.radioWeek) {
                    startTime = Utils.getFirstDayOfWeek(new Date()) + start;
                    endTime = Utils.getTodayDate() + end;
                    findPrescriptionList(status);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes getData directly. This adapter never gets a header, so row
                // positions match list indexes.
                Prescription prescription = mAdapter.getData().get(position);
                if (view.getId() == R.id.view) {
                    startFragment(PrescriptionAuthDetailsFragment.newInstance(prescription));
                } else if (view.getId() == R.id.log) {
                    // The reason is fetched only the first time, and its "log" value is stored on
                    // the item, so later taps show the dialog without a request. If the body
                    // doesn't parse to an object, no dialog appears. A missing "log" leaves the
                    // reason null, so the next tap fetches again.
                    if (prescription.getReason() == null) {
                        ApiService.findPrescriptionLog(prescription.getId(), new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                            @Override
                            public void onSuccess(String s) {
                                ResponseResult result = Utils.parseResponseResult(s);
                                if (result != null && result.getResponseCode() == 0) {
                                    JSONObject object = JSON.parseObject(result.getResponseBody());
                                    if (object != null) {
                                        prescription.setReason(object.getString("log"));
                                        DialogUtils.showUnPassReasonDialog(mActivity, prescription.getReason());
                                    }
                                }
                            }
                        });
                    } else DialogUtils.showUnPassReasonDialog(mActivity, prescription.getReason());
                }
            }
        });
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new PrescriptionAuthAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);
    }

    private void findPrescriptionList(String status) {
        // Emptied first so old rows disappear even when the query is skipped or fails.
        mAdapter.clear();
        User self = User.getSelf();
        // Without a user, a medical org or a hospital there is no hospital code to query by, so
        // the list stays empty.
        if (self == null || self.getUserMedicalOrg() == null || self.getUserMedicalOrg().getYznHosp() == null)
            return;
        ApiService.findPrescriptionList(self.getUserMedicalOrg().getYznHosp().getHospCode(), approveDoctorId,
                String.valueOf(pageIndex), status, startTime, endTime, typeList, null, new SimpleCallBack<List<Prescription>>() {
                    @Override
                    public void onSuccess(List<Prescription> list) {
                        mAdapter.setNewData(list);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    @OnClick(R.id.time)
    public void timeClick(View view) {
        DialogShowDate dialogShowDate = new DialogShowDate(s -> {
            timeText.setText(s);
            // The picked date string gets the same full-day suffixes as the presets.
            startTime = s + start;
            endTime = s + end;
            // Unchecks the active preset so that none appears selected while a single picked day
            // is the range.
            RadioButton checkedButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
            if (checkedButton != null) checkedButton.setChecked(false);
            findPrescriptionList(status);
            return null;
        });
        dialogShowDate.show(getChildFragmentManager(), getClass().getSimpleName());
    }

    @OnClick(R.id.section1)
    public void section1Click(View view) {
        // Each section's child 0 must be a TextView and child 1 its underline. The clicked tab
        // gets main_color and a visible underline; the other two turn grey with hidden underlines.
        TextView leftTV = (TextView) section1.getChildAt(0);
        leftTV.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
        View leftLineView = section1.getChildAt(1);
        leftLineView.setVisibility(View.VISIBLE);
        TextView middleTV = (TextView) section2.getChildAt(0);
        middleTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorA3A3A3));
        View middleLineView = section2.getChildAt(1);
        middleLineView.setVisibility(View.INVISIBLE);
        TextView rightTV = (TextView) section3.getChildAt(0);
        rightTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorA3A3A3));
        View rightLineView = section3.getChildAt(1);
        rightLineView.setVisibility(View.INVISIBLE);
        // The pending list is not filtered by approver.
        status = STATUS_PENDING;
        approveDoctorId = null;
        findPrescriptionList(status);
    }

    @OnClick(R.id.section2)
    public void section2Click(View view) {
        TextView leftTV = (TextView) section1.getChildAt(0);
        leftTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorA3A3A3));
        View leftLineView = section1.getChildAt(1);
        leftLineView.setVisibility(View.INVISIBLE);
        TextView middleTV = (TextView) section2.getChildAt(0);
        middleTV.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
        View middleLineView = section2.getChildAt(1);
        middleLineView.setVisibility(View.VISIBLE);
        TextView rightTV = (TextView) section3.getChildAt(0);
        rightTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorA3A3A3));
        View rightLineView = section3.getChildAt(1);
        rightLineView.setVisibility(View.INVISIBLE);
        status = STATUS_UN_PASS;
        // Filters rejected prescriptions by the current user's id as approver.
        approveDoctorId = User.getSelf().getId();
        findPrescriptionList(status);
    }

    @OnClick(R.id.section3)
    public void section3Click(View view) {
        TextView leftTV = (TextView) section1.getChildAt(0);
        leftTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorA3A3A3));
        View leftLineView = section1.getChildAt(1);
        leftLineView.setVisibility(View.INVISIBLE);
        TextView middleTV = (TextView) section2.getChildAt(0);
        middleTV.setTextColor(ContextCompat.getColor(mActivity, R.color.colorA3A3A3));
        View middleLineView = section2.getChildAt(1);
        middleLineView.setVisibility(View.INVISIBLE);
        TextView rightTV = (TextView) section3.getChildAt(0);
        rightTV.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
        View rightLineView = section3.getChildAt(1);
        rightLineView.setVisibility(View.VISIBLE);
        status = STATUS_PASS;
        // Same as section2Click, but for passed prescriptions.
        approveDoctorId = User.getSelf().getId();
        findPrescriptionList(status);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with the current filters each time the fragment resumes, including on return
        // from the details screen after a decision.
        findPrescriptionList(status);
    }
}
