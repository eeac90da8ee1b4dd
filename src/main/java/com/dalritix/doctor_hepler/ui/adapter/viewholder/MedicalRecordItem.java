/*
 * Binds a MedicalRecordModel into an item_medical_record row, filling each text field with its
 * value or with '无' when the value is empty. When showMode is "1" the list works as a picker. A
 * tap clears isSelect on every record in the adapter, marks the tapped one and stores its emrId in
 * selectId. It then posts the record on EventBus under the "MEDICAL_RECORD_MODEL" tag and finishes
 * the activity passed in. selectId and index live on the binder, so every row it binds shares
 * them.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.MedicalRecordModel;

import java.util.Collection;

import me.drakeet.multitype.ItemViewBinder;

import org.simple.eventbus.EventBus;

public class MedicalRecordItem extends ItemViewBinder<MedicalRecordModel, MedicalRecordItem.ViewHolder> {

    /**
     * May be null. In that case a picker tap only posts the event and does not close any screen.
     */
    private Activity activity;

    public MedicalRecordItem(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only "1" turns on the selection behaviour. Any other value, including null, binds plain rows
     * with no click handler set here.
     */
    private String showMode;
    /**
     * The emrId of the chosen record. It is set by a tap, by selectId(), or by the first-bind
     * default below.
     */
    private String selectId;
    /**
     * Counts binds made in picker mode. Nothing here resets it, so it is 0 only for the very first
     * such bind of this binder.
     */
    private int index;

    public void setShowMode(String showMode) {
        this.showMode = showMode;
    }


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_medical_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, MedicalRecordModel item) {
        formatText(holder.mChiefComplaint, item.chiefComplaint);
        formatText(holder.mDiagnosisNum, item.inHospitalNum);
        formatText(holder.mDiagnose, item.diagnose);
        formatText(holder.mDiagnosisDoctor, item.doctorUserName);
        formatText(holder.mDiagnosisDepartment, item.deptName);
        formatText(holder.mDiagnosisHospital, item.hospitalName);
        formatText(holder.mDiagnosisTime, item.inHospitalTime);
        if ("1".equals(showMode)) {
            holder.itemView.setOnClickListener(v -> {
                Collection<?> list = getAdapter().getItems();
                for (Object obj : list) {
                    if (obj instanceof MedicalRecordModel) {
                        ((MedicalRecordModel) obj).isSelect = false;
                    }
                }
                item.isSelect = true;
                selectId = item.emrId;
                // A full refresh is needed because the previous selection can be on any row, not
                // only this one.
                getAdapter().notifyDataSetChanged();
                EventBus.getDefault().post(item, "MEDICAL_RECORD_MODEL");
                if(activity != null){
                    activity.finish();
                }
            });
            // A row shows the mark if its own flag is set or its emrId matches selectId. This
            // means a selectId preset before binding marks the matching row.
            if (item.isSelect || item.emrId.equals(selectId)) {
                holder.mCurrentSign.setVisibility(View.VISIBLE);
            }else{
                holder.mCurrentSign.setVisibility(View.INVISIBLE);
            }
            // Mark the first record as selected when nothing is selected yet
            if(TextUtils.isEmpty(selectId) && index == 0){
                selectId = item.emrId;
                holder.mCurrentSign.setVisibility(View.VISIBLE);
            }
            index ++;
        }
    }

    private void formatText(TextView view, String info) {
        formatText(view, info, "无");
    }

    /**
     * Falls back to handle for null or empty info. For example, an empty deptName shows '无'.
     */
    private void formatText(TextView view, String info, String handle) {
        if (TextUtils.isEmpty(info)) {
            view.setText(handle);
        } else {
            view.setText(info);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mDiagnosisTime;
        private final TextView mDiagnosisHospital;
        private final TextView mDiagnosisDepartment;
        private final TextView mDiagnosisDoctor;
        private final TextView mDiagnosisNum;
        private final TextView mChiefComplaint;
        private final TextView mDiagnose;
        private final TextView mCurrentSign;

        public ViewHolder(View itemView) {
            super(itemView);
            mDiagnosisTime = itemView.findViewById(R.id.diagnosis_time);
            mDiagnosisHospital = itemView.findViewById(R.id.diagnosis_hospital);
            mDiagnosisDepartment = itemView.findViewById(R.id.diagnosis_department);
            mDiagnosisDoctor = itemView.findViewById(R.id.diagnosis_doctor);
            mDiagnosisNum = itemView.findViewById(R.id.diagnosis_num);
            mChiefComplaint = itemView.findViewById(R.id.complaint);
            mDiagnose = itemView.findViewById(R.id.diagnose);
            mCurrentSign = itemView.findViewById(R.id.current_sign);
        }
    }

    /**
     * Presets the selection before rows are bound. Once selectId is non-empty, the first-row
     * default in onBindViewHolder no longer applies.
     */
    public void selectId(String selectId) {
        this.selectId = selectId;
    }
}
