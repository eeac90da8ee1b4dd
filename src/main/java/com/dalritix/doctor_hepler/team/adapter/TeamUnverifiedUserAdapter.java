/*
 * Binds team members who have not yet verified into list rows, showing a masked mobile number, the
 * invite time, an avatar and a reminder button. onBindViewHolder wires three actions. A long press
 * sends the model to the constructor's listener, a row tap sends code 0 with the model, and the
 * button sends code 1 with the model looked up from the adapter's items at click time. The
 * button's text and enabled state are reset from isClicked on every bind.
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

public class TeamUnverifiedUserAdapter extends ItemViewBinder<TeamGroupModel, TeamUnverifiedUserAdapter.ViewHolder> {

    /**
     * Set only by the one-argument constructor. With the no-argument constructor it stays null and
     * long presses do nothing.
     */
    private OnViewClickListener mOnLongClickListener;
    /**
     * Shared by row taps and the reminder button, which are told apart by the first argument, 0
     * for a tap and 1 for the button.
     */
    private OnViewClickListener mOnViewClickListener;

    public TeamUnverifiedUserAdapter(){

    }

    public TeamUnverifiedUserAdapter(OnViewClickListener onViewClickListener) {
        mOnLongClickListener = onViewClickListener;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener){
        mOnViewClickListener = onViewClickListener;
    }

    @Override
    protected TeamUnverifiedUserAdapter.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.team_item_group_list_item_unverified,viewGroup,false);
        TeamUnverifiedUserAdapter.ViewHolder holder = new TeamUnverifiedUserAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(TeamUnverifiedUserAdapter.ViewHolder viewHolder, final TeamGroupModel teamGroupModel) {
        // realName holds a mobile number here. Characters 3 to 6 are masked, e.g. 13812345678
        // becomes 138****5678. Input shorter than 11 characters throws, the exception is
        // swallowed, and the name view is left blank. Anything past index 11 is dropped.
        String mobile = teamGroupModel.realName;
        // Cleared first so a recycled row never keeps the previous member's number when the new
        // value is empty or too short to mask.
        viewHolder.mPatientName.setText("");
        try {
            if (!TextUtils.isEmpty(mobile)){
                mobile = mobile.substring(0,3) + "****" + mobile.substring(7,11);
                viewHolder.mPatientName.setText(mobile);
            }
        }catch (Exception e){}
        viewHolder.mInviteTimeTime.setText(teamGroupModel.inviteTime);

        ImageLoader.loadTeamDoctorAvatar(viewHolder.mIcon,teamGroupModel.sex,teamGroupModel.headIcon);

        viewHolder.itemView.setOnLongClickListener(v -> {
            if (mOnLongClickListener != null){
                mOnLongClickListener.onClick(teamGroupModel);
            }
            return true;
        });
        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnViewClickListener != null){
                mOnViewClickListener.onClick(0,teamGroupModel);
            }
        });

        viewHolder.mInviteAlertButton.setOnClickListener(v -> {
            // The position and model are read when the button is pressed, from the holder's
            // current place in the adapter, not from the teamGroupModel captured at bind time.
            int position = getPosition(viewHolder);
            TeamGroupModel model = (TeamGroupModel) getAdapter().getItems().get(position);
            if (mOnViewClickListener != null) {
                mOnViewClickListener.onClick(1,model);
            }
        });

        // An isClicked of "0" shows 已提醒 on a disabled button; any other value, including null,
        // shows 提醒认证 and enables it. Both branches set text and enabled state because rows are
        // recycled and would otherwise keep an earlier member's state.
        if ("0".equals(teamGroupModel.isClicked)){
            viewHolder.mInviteAlertButton.setText("已提醒");
            viewHolder.mInviteAlertButton.setEnabled(false);
        }else {
            viewHolder.mInviteAlertButton.setText("提醒认证");
            viewHolder.mInviteAlertButton.setEnabled(true);
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private QMUIRadiusImageView2 mIcon;
        private TextView mPatientName;
        private TextView mInviteTimeTime;
        private TextView mInviteAlertButton;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIcon = (QMUIRadiusImageView2) itemView.findViewById(R.id.icon);
            mPatientName = (TextView) itemView.findViewById(R.id.patientName);
            mInviteTimeTime = (TextView) itemView.findViewById(R.id.inviteTimeTime);
            mInviteAlertButton = (TextView) itemView.findViewById(R.id.inviteAlertButton);
        }

    }
}
