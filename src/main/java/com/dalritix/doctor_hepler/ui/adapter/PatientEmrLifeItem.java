/*
 * Multitype binder that shows a record's vital signs: temperature, breathing rate, pulse and blood
 * pressure, each written to its own TextView with a unit suffix. The record is logged as JSON at
 * debug level on every bind.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.RecordHistoryModel;

import me.drakeet.multitype.ItemViewBinder;

public class PatientEmrLifeItem extends ItemViewBinder<RecordHistoryModel, PatientEmrLifeItem.ViewHolder> {
    @NonNull
    @Override
    protected PatientEmrLifeItem.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itme_patient_emr_life, parent, false);
        return new PatientEmrLifeItem.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull PatientEmrLifeItem.ViewHolder holder, @NonNull RecordHistoryModel item) {
        Log.d("tag", "onBindViewHolder: " + item.toJson());
        // Values are concatenated as they come, so a temperature of 36.5 appears as "36.5°C".
        holder.mTemperature.setText(item.temperature + "°C");
        holder.mBreathing.setText(item.breathing + "次/分");
        holder.mPulse.setText(item.pulse + "次/分");
        // The unit is always appended, so an empty blood pressure shows "mmHg" with no reading.
        holder.mBloodPressure.setText(getBloodPressure(item) + "mmHg");
    }

    // Stored as "systolic,diastolic"; shown as "systolic/diastolic"
    private String getBloodPressure(RecordHistoryModel item) {
        // "120,80" becomes "120/80"; every comma is replaced, and a null or empty value gives an
        // empty string.
        return TextUtils.isEmpty(item.bloodPressure) ? "" : item.bloodPressure.replace(",", "/");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mTemperature;
        private TextView mBreathing;
        private TextView mPulse;
        private TextView mBloodPressure;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View itemView) {
            mTitle = itemView.findViewById(R.id.title);
            mTemperature = itemView.findViewById(R.id.temperature);
            mBreathing = itemView.findViewById(R.id.breathing);
            mPulse = itemView.findViewById(R.id.pulse);
            mBloodPressure = itemView.findViewById(R.id.blood_pressure);
        }
    }
}
