/*
 * Binds TeamGroupModel team members into list rows for a MultiType list. onCreateViewHolder
 * inflates the row layout, and ViewHolder looks up its avatar and three text views once.
 * onBindViewHolder then fills them with the name, the job title, the bracketed role and an avatar
 * loaded from sex and headIcon. Taps and long presses on a row pass that row's model to two
 * separate listeners, and either listener may be null.
 */
package com.dalritix.doctor_hepler.team.adapter;

import android.text.TextUtils;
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

public class TeamItemGroupListAdapter extends ItemViewBinder<TeamGroupModel, TeamItemGroupListAdapter.ViewHolder> {

    /**
     * Receives taps. It is set only through setOnViewClickListener and stays null until then, so
     * taps do nothing before that call.
     */
    private OnViewClickListener mOnViewClickListener;
    /**
     * Receives long presses and is set only by the constructor.
     */
    private OnViewClickListener mOnLongClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener){
        mOnViewClickListener = onViewClickListener;
    }

    /**
     * The listener given here serves long presses, not taps; taps need setOnViewClickListener as
     * well.
     */
    public TeamItemGroupListAdapter(OnViewClickListener onViewClickListener) {
        this.mOnLongClickListener = onViewClickListener;
    }

    @Override
    protected TeamItemGroupListAdapter.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.team_item_group_list_item,viewGroup,false);
        TeamItemGroupListAdapter.ViewHolder holder = new TeamItemGroupListAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(TeamItemGroupListAdapter.ViewHolder viewHolder, final TeamGroupModel teamGroupModel) {
        viewHolder.mPatientName.setText(teamGroupModel.realName);
        viewHolder.mCareer.setText(teamGroupModel.jobTitle);
        // The role is wrapped in 【】 only when non-empty. An empty or null roleName clears the text
        // view.
        if (!TextUtils.isEmpty(teamGroupModel.roleName)){
            viewHolder.mRoleName.setText("【" + teamGroupModel.roleName + "】");
        } else {
            viewHolder.mRoleName.setText("");
        }
        ImageLoader.loadTeamDoctorAvatar(viewHolder.mIcon,teamGroupModel.sex,teamGroupModel.headIcon);

        viewHolder.itemView.setOnLongClickListener(v -> {
            if (mOnLongClickListener != null){
                mOnLongClickListener.onClick(teamGroupModel);
            }
            // Returning true consumes the long press, so the row's click listener is not also
            // fired for the same touch, even when no long-press listener is set.
            return true;
        });
        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnViewClickListener != null){
                mOnViewClickListener.onClick(teamGroupModel);
            }
        });
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private QMUIRadiusImageView2 mIcon;
        private TextView mPatientName;
        private TextView mCareer;
        private TextView mRoleName;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIcon = (QMUIRadiusImageView2) itemView.findViewById(R.id.icon);
            mPatientName = (TextView) itemView.findViewById(R.id.patientName);
            mCareer = (TextView) itemView.findViewById(R.id.career);
            mRoleName = itemView.findViewById(R.id.roleName);
        }

    }
}
