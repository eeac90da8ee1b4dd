/*
 * Binds a prescription or device order row. The outer RecordHistoryModel supplies the doctor and
 * time. Its first nested entry in data decides the status icon, the title texts, and the
 * prescriptionNo that a tap opens in PrescriptionPreActivity.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.RecordHistoryModel;
import com.dalritix.doctor_hepler.ui.activity.PrescriptionPreActivity;

import me.drakeet.multitype.ItemViewBinder;

public class PrescriptionModelItem extends ItemViewBinder<RecordHistoryModel, PrescriptionModelItem.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_type_prescription, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, RecordHistoryModel item) {
        String job = item.jobTitle + "    " + item.doctorName;
        holder.mDoctor.setText(job);
        holder.mTime.setText(item.time);
        // data must hold at least one entry; only the first one is read.
        RecordHistoryModel model = item.data.get(0);
        // expried 1 shows the overdue icon. For 0, isOrder "0" or "1" shows the not-bought icon
        // and "2" shows the bought icon. Any other combination loads nothing, so the ImageView
        // keeps what it last displayed.
        if (1 == model.expried) {
            Glide.with(holder.itemView).load(R.mipmap.icon_overdue).into(holder.mTag);
        } else if (0 == model.expried) {
            if ("0".equals(model.isOrder) || "1".equals(model.isOrder)) {
                Glide.with(holder.itemView).load(R.mipmap.icon_no_buy).into(holder.mTag);
            } else if ("2".equals(model.isOrder)) {
                Glide.with(holder.itemView).load(R.mipmap.icon_buy).into(holder.mTag);
            }
        }

        // Type 7 is labelled as a prescription and type 8 as a device order. Other types leave
        // both texts as they were last set.
        if (7 == model.type) {
            holder.mTitle.setText("处方单");
            holder.mTitleInfo.setText("查看处方详情");
        } else if (8 == model.type) {
            holder.mTitle.setText("器械单");
            holder.mTitleInfo.setText("查看器械详情");
        }
        holder.itemView.setOnClickListener((v) -> {
            // The lambda captures model, so a tap opens the entry most recently bound to this
            // holder.
            PrescriptionPreActivity.start(holder.itemView.getContext(), model.prescriptionNo);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        private TextView mTime;
        private TextView mDoctor;
        private ImageView mTag;
        private TextView mTitle;
        private TextView mTitleInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.time);
            mDoctor = itemView.findViewById(R.id.doctor);
            mTag = itemView.findViewById(R.id.tag);
            mTitle = itemView.findViewById(R.id.title);
            mTitleInfo = itemView.findViewById(R.id.title_info);
        }
    }
}
