/*
 * Renders a reported medical record as a chat card. inflateContentView looks up the text views and
 * wires the "more" area to open ElectricRecordActivity for the record stored in mItem.
 * bindContentView casts the attachment, stores its model in mItem and fills each field, putting a
 * placeholder in any empty field. clearContent is the shared reset path that runs when there is
 * nothing to show. The click handler reads mItem at tap time, so it always follows the most recent
 * bind.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.MedicalRecordModel;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;

/**
 * 上报病历
 */

public class MedicalRecordViewHolder extends MsgViewHolderBase {
    /**
     * Last attachment cast in bindContentView; it is kept only for the duration of that bind.
     */
    private MedicalRecordAttachment attachment;
    /**
     * Record currently shown; the more-layout click handler reads it, and clearContent sets it to
     * null.
     */
    private MedicalRecordModel mItem;

    public MedicalRecordViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    @Override
    public void inflateContentView() {
        initView();
    }

    private TextView mName;
    private TextView mSexAndAge;//性别与年龄
    private TextView mDiagnosisTime;//就诊时间
    private TextView mDiagnosisHospital;//就诊医院
    private TextView mDiagnosisDepartment;//就诊科室
    private TextView mDiagnosisDoctor;//就诊医生
    private TextView mDiagnosisNum;// 住院号

    private TextView mDiagnose;// 诊断
    private TextView mChiefComplaint;// 主诉

    private View mMoreLayout;

    private void initView() {

        mName = (TextView) findViewById(R.id.name);
        mSexAndAge = (TextView) findViewById(R.id.sex_age);

        mDiagnosisTime = (TextView) findViewById(R.id.diagnosis_time);
        mDiagnosisHospital = (TextView) findViewById(R.id.diagnosis_hospital);
        mDiagnosisDepartment = (TextView) findViewById(R.id.diagnosis_department);
        mDiagnosisDoctor = (TextView) findViewById(R.id.diagnosis_doctor);
        mDiagnosisNum = (TextView) findViewById(R.id.diagnosis_num);
        mChiefComplaint = (TextView) findViewById(R.id.chiefComplaint);
        mDiagnose = (TextView) findViewById(R.id.diagnose);

        mMoreLayout = findViewById(R.id.moreLayout);
        // The listener is registered once at inflate time and reads mItem only when tapped. A
        // recycled holder therefore opens whichever record it currently shows.
        mMoreLayout.setOnClickListener(view -> {

            // After clearContent has nulled mItem, a tap does nothing.
            if (mItem == null) {
                return;
            }

            // Only the record id, patient id and id card id are copied into PatientInfo; the
            // activity receives nothing else from this card.
            PatientInfo patientInfo = new PatientInfo();
            patientInfo.setEmrId(mItem.emrId);
            patientInfo.setPatientId(mItem.patientId);
            patientInfo.setIdcardId(mItem.idcardId);

            // HIDE_ACTION is the show type passed to the record screen when it is opened from this
            // chat card.
            ElectricRecordActivity.start(view.getContext(), patientInfo, ElectricRecordActivity.ShowType.HIDE_ACTION);
        });
    }

    /**
     * A missing attachment or model clears the earlier record and text, then stops binding early.
     */
    @Override
    public void bindContentView() {

        if (message.getAttachment() == null) {
            clearContent();
            return;
        }
        attachment = (MedicalRecordAttachment) message.getAttachment();

        if (attachment.getMedicalRecordModel() == null) {
            clearContent();
            return;
        }
        this.mItem = attachment.getMedicalRecordModel();

        //===========内容填充===========//

        // 主诉
        formatText(mChiefComplaint, mItem.chiefComplaint);
        // 住院号
        formatText(mDiagnosisNum, mItem.inHospitalNum);
        // 诊断
        formatText(mDiagnose, mItem.diagnose);
        // 就诊医生
        formatText(mDiagnosisDoctor, mItem.medicalName);
        // 就诊科室
        formatText(mDiagnosisDepartment, mItem.deptName);
        // 就诊医院
        formatText(mDiagnosisHospital, mItem.hospName);
        // 就诊时间
        formatText(mDiagnosisTime, mItem.inHospitalTime);

        // Sex and age are merged into a single label by Entity.getSexAndAge rather than being
        // formatted here.
        String sexAndAge = Entity.getSexAndAge(mItem.patientSex, mItem.patientAge);

        // The name gets no placeholder, so an empty patientName leaves the name view blank, unlike
        // the fields filled through formatText.
        mName.setText(mItem.patientName);
        mSexAndAge.setText(sexAndAge);
    }

    /**
     * Uses "无" as the placeholder. For example, a null or empty diagnose shows "无", while a
     * diagnose of "fever" shows "fever".
     */
    private void formatText(TextView textView, String str) {
        formatText(textView, str, "无");
    }

    private void formatText(TextView textView, String str, String preFix) {
        // TextUtils.isEmpty treats both null and "" as empty, so both cases get the placeholder.
        textView.setText(TextUtils.isEmpty(str) ? preFix : str);
    }

    /**
     * Blanks every text field and drops mItem so a recycled holder does not show, or open, the
     * previous message's record. The more layout stays visible but ignores taps afterwards.
     */
    private void clearContent() {
        this.mItem = null;
        mName.setText("");
        mSexAndAge.setText("");
        mDiagnosisTime.setText("");
        mDiagnosisHospital.setText("");
        mDiagnosisDepartment.setText("");
        mDiagnosisDoctor.setText("");
        mDiagnosisNum.setText("");
        mDiagnose.setText("");
        mChiefComplaint.setText("");
    }

    @Override
    public int getContentResId() {
        return R.layout.message_item_medical_record;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.message_item_prescription_left_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.message_item_prescription_right_bg;
    }
}
