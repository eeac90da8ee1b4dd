/*
 * Binds team member rows, showing name, hospital, department with title and avatar, plus either a
 * leader badge or a role label and an optional check mark for selection mode.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.SignMember;

import java.util.List;

public class TeamMemberAdapter extends BaseQuickAdapter<SignMember, BaseViewHolder> {
    /**
     * Read on every bind, so a change applies to rows bound after it; setShowCheck itself does not
     * refresh the list.
     */
    private boolean isShowCheck;

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public TeamMemberAdapter(List<SignMember> data) {
        super(R.layout.item_adapter_team_memeber, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignMember item) {
        // Department and title are joined by two spaces, e.g. "Surgery" and "Attending" give
        // "Surgery  Attending".
        String deptAndTitle = item.getDept() + "  " +item.getJobTitle();
        helper.setText(R.id.group_name_tv, item.getName())
                .setText(R.id.hosp, item.getHosp())
                .setText(R.id.jobTitle, deptAndTitle);
        ImageLoader.loadTeamDoctorAvatar((ImageView) helper.getView(R.id.headPic), item.getSex(), item.getHeadIcon());

        View leader = helper.getView(R.id.leader);
        // An initiator ("1") gets the leader badge and the role label is hidden; every other
        // member shows its role instead.
        boolean isShowLeader = "1".equals(item.getIsInitiator());
        leader.setVisibility(isShowLeader  ? View.VISIBLE : View.GONE);

        TextView role = helper.getView(R.id.role);
        role.setText(item.getRoleName());
        role.setVisibility(isShowLeader  ? View.GONE : View.VISIBLE);

        if (isShowCheck) {
            View check = helper.getView(R.id.check_iv);
            check.setVisibility(View.VISIBLE);
            check.setSelected(item.isCheck());
        } else {
            helper.getView(R.id.check_iv).setVisibility(View.GONE);
        }

        // Hides the hospital line when the hospital text is empty.
        helper.setGone(R.id.hosp, !TextUtils.isEmpty(item.getHosp()));

    }
}
