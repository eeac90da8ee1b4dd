/*
 * Lets the doctor search their own patients by keyword and open a patient's record. The keyboard's
 * search action with non-blank text fetches up to 60 matching rows in one request, replaces the
 * list, and shows or hides the empty view. A tap fills the row with the doctor's, department and
 * hospital data, then passes it to selectByInHospitalNum, which uses the server's reply to decide
 * how ElectricRecordActivity is opened. The cancel button pops the fragment, and the clear button
 * empties the text field.
 */
package com.dalritix.doctor_hepler.patient;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.inpatient.adapter.Common2PatientAdapter;
import com.dalritix.doctor_hepler.model.ElecMedRecord;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalOrg;
import com.dalritix.doctor_hepler.model.YznHosp;
import com.dalritix.doctor_hepler.model.YznHospDept;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

public class SearchPatientFragment extends BaseFragment {
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.empty)
    View empty;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_patient;
    }

    @Override
    protected void initial(View view) {
        // The adapter is in place before any reply can arrive, since a search starts only from a
        // keyboard action.
        initSearch();
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard every time the fragment resumes, including on the way back from the
        // record screen.
        QMUIKeyboardHelper.hideKeyboard(editText);
    }

    private void initSearch(){
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is handled here; returning false for any other action leaves
            // it to the text field's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                String text = editText.getText().toString().trim();
                Logger.d("keywords->" + text);
                // Blank or whitespace-only text hides the clear button and sends no request, so
                // the list keeps its last result; "  " trims to "" and nothing is fetched.
                if (text.length() == 0){
                    clear.setVisibility(View.INVISIBLE);
                }else {
                    // The clear button is shown only after a non-blank search, not while typing.
                    clear.setVisibility(View.VISIBLE);
                    findPatientUserListByMedicalId(text);
                }
                return true;
            }
            return false;
        });
    }

    private Common2PatientAdapter adapterCommon;
    private void initAdapter(){
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        adapterCommon = new Common2PatientAdapter(null);
        adapterCommon.bindToRecyclerView(list);
        adapterCommon.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PatientInfo item = adapterCommon.getData().get(position);
                // The row is edited in place before the lookup. The user name becomes the patient
                // name, the processed id takes the patient id, and the doctor, department and
                // hospital fields are filled from the signed-in user wherever each part exists.
                item.setPatientName(item.getUserName());
                User user = User.getSelf();
                if (user != null){
                    item.setProcessedId(item.getPatientId());
                    item.setDoctorId(user.getId());
                    item.setDoctorName(user.getRealName());
                    UserMedicalOrg userMedicalOrg = user.getUserMedicalOrg();
                    if (userMedicalOrg != null){
                        YznHospDept yznHospDept = userMedicalOrg.getYznHospDept();
                        if (yznHospDept != null){
                            item.setDeptId(yznHospDept.getId());
                            item.setDeptName(yznHospDept.getDeptName());
                        }
                        YznHosp yznHosp = userMedicalOrg.getYznHosp();
                        if (yznHosp != null) {
                            item.setHospId(yznHosp.getHospCode());
                            item.setHospName(yznHosp.getHospName());
                        }
                    }
                }
                // Instead of opening the record directly, the row goes through the server lookup
                // below.
                selectByInHospitalNum(item);
            }
        });
    }

    @OnClick(R.id.cancel)
    public void cancel(View view){
        popBackStack();
    }

    @OnClick(R.id.clear)
    public void clear(View view){
        // Only the text is cleared; the clear button and the listed rows keep the state of the
        // last search.
        editText.setText(null);
    }

    /**
     * 我的患者
     */
    private void findPatientUserListByMedicalId(String keywords){
        // Always page 1 with 60 rows for the keyword, and there is no paging, so matches beyond
        // the first 60 are not listed.
        ApiService.findPatientUserListByMedicalId(User.getSelf().getId(),
                keywords,1, 60, new ProgressDialogCallBack<List<PatientInfo>>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(List<PatientInfo> response) {
                        // setNewData replaces all rows. The empty view then follows the adapter's
                        // list, so a search with no matches shows it.
                        adapterCommon.setNewData(response);
                        if (adapterCommon.getData().isEmpty()){
                            empty.setVisibility(View.VISIBLE);
                        }else {
                            empty.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // A failed request leaves the previous search's rows in place, and the
                        // empty view follows that list.
                        if (adapterCommon.getData().isEmpty()){
                            empty.setVisibility(View.VISIBLE);
                        }else {
                            empty.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Three outcomes. Code 0 with a body fills a record from the server data. Code 0 without a
     * body asks for base info. Any other reply copies the row's own name and id card fields. A filled
     * record opens with that record; the other outcomes open it with the row itself.
     */
    private void selectByInHospitalNum(PatientInfo patientInfo){
        // Looks the patient up by patient id; the reply is a raw string parsed into
        // ResponseResult.
        ApiService.selectByInHospitalNum(patientInfo.getPatientId(),
                new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(String response) {
                        ResponseResult result = Utils.parseResponseResult(response);
                        if (result != null && result.getResponseCode() == 0){
                            if (result.getResponseBody() != null) {
                                ElecMedRecord elecMedRecord = JSON.parseObject(result.getResponseBody(), ElecMedRecord.class);
                                // The server's record takes the row's id as its in-hospital
                                // number, plus the row's create time and hospital name.
                                elecMedRecord.setInHospitalNum(patientInfo.getId());
                                elecMedRecord.setCreateTime(patientInfo.getCreateTime());
                                elecMedRecord.setHospitalName(patientInfo.getHospName());
                                // Makes sure a patient object exists before the fields below are
                                // written into it.
                                if (elecMedRecord.getPatientInfo() == null){
                                    elecMedRecord.setPatientInfo(new PatientInfo());
                                }
                                if (patientInfo.getPatientAge() != null){
                                    // The age is held as text and parsed to an int, so "42"
                                    // becomes 42. A non-numeric age throws NumberFormatException
                                    // here.
                                    elecMedRecord.getPatientInfo().setAge(Integer.parseInt(patientInfo.getPatientAge()));
                                }
                                elecMedRecord.getPatientInfo().setPatientId(patientInfo.getPatientId());
                                elecMedRecord.getPatientInfo().setInHosp(false);
                                // The hospital code, department name and department id come from
                                // the signed-in user, so the user, org, hospital and department
                                // must all be present.
                                elecMedRecord.getPatientInfo().setHospId(User.getSelf().getUserMedicalOrg().getYznHosp().getHospCode());
                                elecMedRecord.getPatientInfo().setDeptName(User.getSelf().getUserMedicalOrg().getYznHospDept().getDeptName());
                                elecMedRecord.getPatientInfo().setDeptId(User.getSelf().getUserMedicalOrg().getYznDeptId());
                                elecMedRecord.getPatientInfo().setName(patientInfo.getPatientName());
                                ElectricRecordActivity.start(getActivity(), elecMedRecord);
                            }else {
                                // This second request uses the row's id, not its patient id.
                                ApiService.getOutHospPatientBaseInfo(patientInfo.getId(), new ProgressDialogCallBack<PatientInfo>(Utils.createProgress(mActivity)) {
                                    @Override
                                    public void onSuccess(PatientInfo response) {
                                        ElecMedRecord elecMedRecord = new ElecMedRecord();
                                        elecMedRecord.setPatientInfo(response);
                                        elecMedRecord.setInHospitalNum(patientInfo.getId());
                                        elecMedRecord.setHospitalName(patientInfo.getHospName());
                                        elecMedRecord.setCreateTime(patientInfo.getCreateTime());

                                        elecMedRecord.setPatientInfo(new PatientInfo());
                                        if (patientInfo.getPatientAge() != null) {
                                            elecMedRecord.getPatientInfo().setAge(Integer.parseInt(patientInfo.getPatientAge()));
                                        }
                                        elecMedRecord.getPatientInfo().setPatientId(patientInfo.getUserId());
                                        elecMedRecord.getPatientInfo().setInHosp(false);
                                        elecMedRecord.getPatientInfo().setHospId(patientInfo.getHospCode());
                                        elecMedRecord.getPatientInfo().setDeptName(patientInfo.getDeptName());
                                        elecMedRecord.getPatientInfo().setDeptId(patientInfo.getDeptCode());
                                        elecMedRecord.getPatientInfo().setName(patientInfo.getPatientName());
                                        ElectricRecordActivity.start(getActivity(), patientInfo);
                                    }
                                });
                            }
                        }else {
                            // Reached for a null result or any non-zero code. A new record is
                            // flagged with setCreateSelf(true) and given the row's id, create time
                            // and hospital name.
                            ElecMedRecord elecMedRecord = new ElecMedRecord();
                            elecMedRecord.setCreateSelf(true);
                            elecMedRecord.setInHospitalNum(patientInfo.getId());
                            elecMedRecord.setCreateTime(patientInfo.getCreateTime());
                            elecMedRecord.setHospitalName(patientInfo.getHospName());
                            // The row's own fields are rewritten. The name takes the user name,
                            // both id card fields take the id card value, the in-hospital flag is
                            // set to false, and the age is parsed from its text.
                            patientInfo.setName(patientInfo.getUserName());
                            patientInfo.setIdcardId(patientInfo.getIdcard());
                            patientInfo.setPatientIdcardId(patientInfo.getIdcard());
                            patientInfo.setInHosp(false);
                            if (patientInfo.getPatientAge() != null) {
                                patientInfo.setAge(Integer.parseInt(patientInfo.getPatientAge()));
                            }
                            elecMedRecord.setPatientInfo(patientInfo);
                            ElectricRecordActivity.start(getActivity(), patientInfo);
                        }
                    }
                });
    }
}
