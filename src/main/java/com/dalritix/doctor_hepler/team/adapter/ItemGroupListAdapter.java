/*
 * MultiType binder for one member row inside a group. It shows the real name, job title and role
 * name, and loads the avatar through ImageLoader.loadTeamDoctorAvatar from sex and headIcon. A
 * long press goes to the listener passed to the constructor. A tap goes to the optional listener
 * set through setOnViewClickListener. Both listeners receive the row's model.
 */
package com.dalritix.doctor_hepler.team.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.TeamGroupModel;
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;

import me.drakeet.multitype.ItemViewBinder;

public class ItemGroupListAdapter extends ItemViewBinder<TeamGroupModel, ItemGroupListAdapter.ViewHolder> {

    /**
     * Given at construction and may be null. When it is null, long presses are still consumed but
     * nothing else happens.
     */
    private OnViewClickListener mOnLongClickListener;
    private OnViewClickListener mOnViewClickListener;

    public ItemGroupListAdapter(OnViewClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    /**
     * The field is read inside the click lambda at click time, so setting it after rows are bound
     * still affects those rows.
     */
    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.itme_group_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, TeamGroupModel model) {
        holder.mPatientName.setText(model.realName);
        holder.mCareer.setText(model.jobTitle);
        holder.mRoleName.setText(model.roleName);
        ImageLoader.loadTeamDoctorAvatar(holder.mIcon, model.sex, model.headIcon);
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnLongClickListener != null) {
                mOnLongClickListener.onClick(model);
            }
            // Returning true marks the long press as handled, so Android does not also deliver a
            // normal click when the finger lifts.
            return true;
        });
        holder.itemView.setOnClickListener(v -> {
            if (mOnViewClickListener != null) {
                mOnViewClickListener.onClick(model);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private QMUIRadiusImageView2 mIcon;
        private TextView mPatientName;
        private TextView mCareer;
        private TextView mRoleName;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mIcon = view.findViewById(R.id.icon);
            mPatientName = view.findViewById(R.id.patientName);
            mCareer = view.findViewById(R.id.career);
            mRoleName = view.findViewById(R.id.roleName);
        }
    }
}
