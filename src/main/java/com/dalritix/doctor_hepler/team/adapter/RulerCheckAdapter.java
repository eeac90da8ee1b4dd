/*
 * Single-choice list of roles. Each row shows getRoleName() and a check image selected when
 * isCheck() is true. Tapping a row calls setCheck(false) on every RoleInfo in getData(), checks
 * the tapped one and redraws all rows, so one role is checked after any tap.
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
import com.dalritix.doctor_hepler.model.RoleInfo;

public class RulerCheckAdapter extends BaseRVAdapter<RoleInfo, RulerCheckAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_simple_check, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, RoleInfo item) {
        holder.mName.setText(item.getRoleName());
        holder.mCheckbox.setSelected(item.isCheck());

        holder.itemView.setOnClickListener(v -> {
            // Clearing every item before checking the tapped one keeps a single checked role. The
            // full redraw updates whichever row was checked before.
            for (RoleInfo roleInfo : getData()) {
                roleInfo.setCheck(false);
            }
            item.setCheck(true);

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
