/*
 * Feeds an ExpandableListView from a list of SignGroup items, each group holding a list of
 * SignChild rows. The constructor and setNewData replace null lists with empty ones, so counts and
 * lookups never see a null list. Group rows show the name, an arrow that turns when expanded and a
 * member count. Child rows show the patient's avatar, name and a sex and age line. Both row types
 * reuse inflated views through holder objects kept in the view tag.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.Patient;
import com.dalritix.doctor_hepler.model.SignChild;
import com.dalritix.doctor_hepler.model.SignGroup;

import java.util.ArrayList;
import java.util.List;

public class PatientMangeListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<SignGroup> mData;

    /**
     * A null list becomes an empty one, and any group without a child list gets an empty one, so
     * getChildrenCount can always call size.
     */
    public PatientMangeListAdapter(Context context, List<SignGroup> list) {
        mContext = context;
        if (list == null) {
            list = new ArrayList<>();
        }
        mData = list;
        for (SignGroup signGroup : mData) {
            if (signGroup.getSignChildList() == null) {
                signGroup.setSignChildList(new ArrayList<>());
            }
        }
    }

    /**
     * Returns the live list rather than a copy; callers that change it must call
     * notifyDataSetChanged themselves.
     */
    public List<SignGroup> getData() {
        return mData;
    }

    public void setNewData(List<SignGroup> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        mData = list;
        for (SignGroup signGroup : mData) {
            if (signGroup.getSignChildList() == null) {
                signGroup.setSignChildList(new ArrayList<>());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The appended group is used as given, so its child list must already be non-null before the
     * list is drawn.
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
        // Ids are simply positions: a group id is its index and a child id is its index within its
        // group.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        final ViewGroupHolder holder;
        // A new row inflates the layout and stores its views in a holder; a recycled row takes the
        // holder back from its tag.
        if (view == null) {
            holder = new ViewGroupHolder();
            view = View.inflate(mContext, R.layout.item_adapter_patient_list_group, null);
            holder.groupName = (TextView) view.findViewById(R.id.groupName);
            holder.indicator = (ImageView) view.findViewById(R.id.indicator);
            holder.countText = (TextView) view.findViewById(R.id.countText);
            view.setTag(holder);
        } else {
            holder = (ViewGroupHolder) view.getTag();
        }

        SignGroup signGroup = mData.get(groupPosition);
        holder.groupName.setText(signGroup.getGroupName());
        // The indicator turns 90 degrees while the group is expanded and sits at 0 when it is
        // collapsed.
        holder.indicator.setRotation(isExpanded ? 90f : 0f);
        // An empty group shows 0 in the lighter grey, and a non-empty one shows its size, such as
        // 5, in the darker grey.
        if (signGroup.getSignChildList() == null || signGroup.getSignChildList().isEmpty()) {
            holder.countText.setText(String.valueOf(0));
            holder.countText.setTextColor(Color.parseColor("#dddddd"));
        } else {
            holder.countText.setText(String.valueOf(signGroup.getSignChildList().size()));
            holder.countText.setTextColor(Color.parseColor("#b7b7b7"));
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final ViewChildHolder holder;
        if (view == null) {
            holder = new ViewChildHolder();
            view = View.inflate(mContext, R.layout.item_adapter_patient_list_child, null);
            holder.avatar = (ImageView)view.findViewById(R.id.avatar);
            holder.childName = (TextView) view.findViewById(R.id.childName);
            holder.infoText = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (ViewChildHolder) view.getTag();
        }

        SignGroup signGroup = mData.get(groupPosition);
        SignChild signChild = signGroup.getSignChildList().get(childPosition);
        Patient patient = signChild.getUserPatientIdcard();
        // With no patient the avatar, name and info are blanked, so a recycled row does not keep
        // the previous patient's data.
        if (patient != null) {
            ImageLoader.load2(holder.avatar, patient.getHeadIcon());
            holder.childName.setText(patient.getName());
            StringBuilder sb = new StringBuilder();
            // Sex "1" gives the first label, and any other value, null included, gives the second.
            if ("1".equals(patient.getSex())) {
                sb.append("男");
            } else {
                sb.append("女");
            }
            // The age follows a " | " separator only when present, so an age of 35 reads as the
            // sex label then " | 35".
            if (patient.getAge() != null) {
                sb.append(" | " + patient.getAge());
            }
            holder.infoText.setText(sb.toString());

        } else {
            ImageLoader.load2(holder.avatar, null);
            holder.childName.setText("");
            holder.infoText.setText("");
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps a group row's views so recycled rows skip findViewById.
     */
    private class ViewGroupHolder {
        public TextView groupName;
        public ImageView indicator;
        public TextView countText;
    }

    /**
     * Keeps a child row's avatar, name and info views for reuse.
     */
    private class ViewChildHolder {
        public ImageView avatar;
        public TextView childName;
        public TextView infoText;
    }


}
