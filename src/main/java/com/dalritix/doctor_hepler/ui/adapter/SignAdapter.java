/*
 * Backs an expandable list whose headers are SignGroup entries and whose rows are each group's
 * SignChild entries. The constructor and setNewData both swap a null list for an empty one and
 * give every group a non-null child list, which getChildrenCount, getChild and getChildView rely
 * on when they dereference it. Header and row views are recycled through holder objects kept in
 * the view tag. Each row shows either one patient avatar or a nine-grid of team member avatars,
 * chosen from the team's sign type and member count.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.TimeUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.Patient;
import com.dalritix.doctor_hepler.model.PatientIdcard;
import com.dalritix.doctor_hepler.model.SignChild;
import com.dalritix.doctor_hepler.model.SignGroup;
import com.dalritix.doctor_hepler.model.SignTeam;
import com.dalritix.doctor_hepler.model.SignTeamMember;
import com.dalritix.doctor_hepler.ui.widget.NineGridImageView;
import com.dalritix.doctor_hepler.ui.widget.adapter.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 签约列表 可折叠
 */
public class SignAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate the group and child row layouts.
     */
    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy, so addData writes into that list and changes
     * made to it elsewhere show after notifyDataSetChanged.
     */
    private List<SignGroup> mData;

    /**
     * A group with a null child list gets an empty one here, so it shows as a header with no rows.
     */
    public SignAdapter(Context context, List<SignGroup> signGroups) {
        mContext = context;
        if (signGroups == null) {
            signGroups = new ArrayList<>();
        }
        mData = signGroups;

        for (SignGroup signGroup : mData) {
            if (signGroup.getSignChildList() == null)
                signGroup.setSignChildList(new ArrayList<>());
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<SignGroup> getData() {
        return mData;
    }

    /**
     * Applies the same null handling as the constructor, then refreshes so the list redraws from
     * the new data.
     */
    public void setNewData(List<SignGroup> signGroups) {
        if (signGroups == null) {
            signGroups = new ArrayList<>();
        }
        mData = signGroups;

        for (SignGroup signGroup : mData) {
            if (signGroup.getSignChildList() == null)
                signGroup.setSignChildList(new ArrayList<>());
        }

        notifyDataSetChanged();
    }

    /**
     * Appends to the backing list and refreshes the view.
     */
    public void addData(SignGroup signGroup) {
        mData.add(signGroup);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).getSignChildList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getSignChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewGroupHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated, its
        // subviews are looked up once and cached in a holder stored as the tag; recycled rows read
        // that holder back.
        if (convertView == null) {
            holder = new ViewGroupHolder();
            convertView = View.inflate(mContext, R.layout.item_adapter_sign_group, null);
            holder.groupName = convertView.findViewById(R.id.groupName);
            holder.indicator = convertView.findViewById(R.id.indicator);
            holder.textCount = convertView.findViewById(R.id.countText);
            convertView.setTag(holder);
        } else {
            holder = (ViewGroupHolder) convertView.getTag();
        }

        SignGroup signGroup = mData.get(groupPosition);
        holder.groupName.setText(signGroup.getGroupName());
        holder.textCount.setText(signGroup.getCount());
        Utils.setBolder(holder.groupName);
        Utils.setBolder(holder.textCount);
        // The arrow points sideways when the group is collapsed and is turned 90 degrees when it
        // is open.
        holder.indicator.setRotation(isExpanded ? 90 : 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewChildHolder holder;
        if (convertView == null) {
            holder = new ViewChildHolder();
            convertView = View.inflate(mContext, R.layout.item_adapter_sign_child, null);
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.nineGridImageView = convertView.findViewById(R.id.team_avatar);
            holder.childName = convertView.findViewById(R.id.childName);
            holder.sexAndAge = convertView.findViewById(R.id.sexAndAge);
            holder.packageName = convertView.findViewById(R.id.packageName);
            holder.time = convertView.findViewById(R.id.time);
            holder.signType =  convertView.findViewById(R.id.signType);
            convertView.setTag(holder);
        } else {
            holder = (ViewChildHolder) convertView.getTag();
        }


        SignGroup signGroup = mData.get(groupPosition);
        final SignChild signChild = signGroup.getSignChildList().get(childPosition);
        // A null update time clears the text so a recycled row does not keep the previous entry's
        // time.
        if (signChild.getUpdateTime() == null) {
            holder.time.setText(null);
        } else {
            holder.time.setText(TimeUtils.formatDate2(signChild.getUpdateTime()));
        }
        // Both branches start with the single-avatar layout; the team branch below may replace it
        // with the grid.
        if (signChild.getHeadIcon() == null) {
            showItemAvatar(holder, signChild);
        } else {
            // 对于个人头像，直接加载
            showItemAvatar(holder, signChild);
        }
       holder.packageName.setText(signChild.getPackageName());
        // Without a sign team, the name, sex/age and sign type texts are all cleared.
        SignTeam signTeam = signChild.getSignTeam();
        if (signTeam != null) {
            PatientIdcard patientIdcard = signTeam.getPatientIdcard();
            if (patientIdcard != null) {
                holder.childName.setText(patientIdcard.getName());
                // Entity.getSexAndAge joins the id card's sex and age into one label.
                String sexAndAge = Entity.getSexAndAge(patientIdcard.getSex(), patientIdcard.getAge());
                holder.sexAndAge.setText(sexAndAge);
            } else {
                holder.childName.setText(null);
                holder.sexAndAge.setText(null);
            }
            // Sign type "1" marks team signing (团队签约); any other value, null included, is shown as
            // personal signing (个人签约).
            if ("1".equals(signTeam.getSignType())) { // 团队签约
                holder.signType.setText("团队签约");
                List<SignTeamMember> signTeamMembers =  signTeam.getSignTeamMembers();
                // With no team members the row keeps the single avatar, reloaded only when a head
                // icon exists.
                if (signTeamMembers == null || signTeamMembers.size() == 0) { // 没有成员时显示个人头像
                    if (signChild.getHeadIcon() != null) {
                        showItemAvatar(holder, signChild);
                    }
                }  else {
                    // 对于团队签约，采用九宫格头像显示
                    showTeamAvatar(holder, signChild);
                }
            } else {
                holder.signType.setText("个人签约");
                if (signChild.getHeadIcon() != null) {
                    showItemAvatar(holder, signChild);
                }
            }
        } else {
            holder.childName.setText(null);
            holder.sexAndAge.setText(null);
            holder.signType.setText(null);
        }
        return convertView;
    }

    /**
     * Shows the single avatar and hides the grid; both visibilities are set every time because a
     * recycled row may last have been in grid mode.
     */
    private void showItemAvatar(ViewChildHolder holder, SignChild signChild) {
        holder.avatar.setVisibility(View.VISIBLE);
        holder.nineGridImageView.setVisibility(View.GONE);
        showPatientAvatar(holder.avatar, signChild, signChild.getHeadIcon());
    }

    /**
     * Sex comes from the child's user patient record and is passed as null when that record is
     * missing; the icon URL is passed through unchanged.
     */
    private void showPatientAvatar(ImageView avatar, SignChild signChild, String headIconUrl) {
        Patient patient = signChild.getUserPatientIdcard();
        if (patient != null) {
            ImageLoader.loadPatientAvatar(avatar, patient.getSex(), headIconUrl);
        } else {
            ImageLoader.loadPatientAvatar(avatar, null, headIconUrl);
        }
    }

    /**
     * Needs a sign team with a non-null member list, which getChildView checks before calling.
     * Member head icons are collected in order and cut to a grid size: 9 or more members show the
     * first 9, 4 to 8 show the first 4, exactly 3 show all 3, and fewer than 3 fall back to the
     * single avatar and return before any images are set. For example, 6 members give a grid of 4.
     */
    private void showTeamAvatar(ViewChildHolder holder, final SignChild signChild) {
        holder.avatar.setVisibility(View.GONE);
        holder.nineGridImageView.setVisibility(View.VISIBLE);
        // Each grid cell is loaded through showPatientAvatar with the member's icon URL but the
        // signing patient's sex, not the member's.
        NineGridImageViewAdapter<String> adapter = new NineGridImageViewAdapter<String>() {

            @Override
            public void onDisplayImage(Context context, ImageView imageView, String headIconUrl) {
                showPatientAvatar(imageView, signChild, headIconUrl);
            }

            @Override
            public ImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }
        };
        holder.nineGridImageView.setAdapter(adapter);
        List<SignTeamMember> signTeamMembers = signChild.getSignTeam().getSignTeamMembers();
        List<String> ptotoList = new ArrayList<>();
        int size = signTeamMembers.size();
        List<String> teamMembers = new ArrayList<>(size);
        for (SignTeamMember signTeamMember : signTeamMembers) {
            teamMembers.add(signTeamMember.headIcon);
        }
        if (teamMembers.size() >= 9) {
            ptotoList.addAll(teamMembers.subList(0, 9));
        }   else if (teamMembers.size() >= 4) {
            ptotoList.addAll(teamMembers.subList(0, 4));
        }  else if (teamMembers.size() >= 3) {
            ptotoList.addAll(teamMembers.subList(0, 3));
        }  else {
            showItemAvatar(holder, signChild); // 成员少于三个，显示个人头像
            return;
        }
        holder.nineGridImageView.setImagesData(ptotoList);
    }

    /**
     * Callback for a long press on a child row, given that row's group and child positions.
     */
    public interface OnLongChildClickListener {
        void onLongClick(int groupPosition, int childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;

    }

    private class ViewGroupHolder {
        public TextView groupName; // 组名
        public ImageView indicator;
        public TextView textCount;
    }

    private class ViewChildHolder {
        public ImageView avatar; // 头像
        public NineGridImageView nineGridImageView; // 团队头像
        public TextView childName; // 签约人
        public TextView sexAndAge; // 性别年龄
        public TextView packageName; // 套餐名
        public TextView doctorName; // 医生
        public TextView time; // 时间
        public TextView signType;
    }
}
