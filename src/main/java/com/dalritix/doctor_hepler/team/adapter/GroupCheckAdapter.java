/*
 * Single-choice list of team groups. Each row shows the group name and a check image whose
 * selected state mirrors the model's isSelect flag. Tapping a row clears isSelect on every item in
 * getData(), sets it on the tapped item and redraws all rows, so one group is selected after any
 * tap.
 */
package com.dalritix.doctor_hepler.team.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseRVAdapter;
import com.dalritix.doctor_hepler.model.TeamGroupModel;

public class GroupCheckAdapter extends BaseRVAdapter<TeamGroupModel, GroupCheckAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_simple_check, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, TeamGroupModel item) {
        holder.mName.setText(item.groupName);
        holder.mCheckbox.setSelected(item.isSelect);

        holder.itemView.setOnClickListener(v -> {
            // All flags are cleared before the tapped one is set so no earlier selection survives.
            // The whole list is redrawn because the previously selected row can be anywhere.
            for (TeamGroupModel model : getData()) {
                model.isSelect = false;
            }
            item.isSelect = true;

            notifyDataSetChanged();
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCheckbox;
        private TextView mName;

        public ViewHolder(View itemView) {
            super(itemView);
            mCheckbox = itemView.findViewById(R.id.checkbox);
            mName = itemView.findViewById(R.id.name);
        }
    }
}
