/*
 * MultiType binder for a group header row. It shows the group name, the member count as "(N人)" and
 * an arrow that sits at 90 degrees while isShow is true and at 0 otherwise. The divider is hidden
 * while isShow is true. A tap hands the model to the listener, and this binder never changes
 * isShow itself, so expanding or collapsing depends on the listener updating the model and
 * rebinding.
 */
package com.dalritix.doctor_hepler.team.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.TeamGroupModel;
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;

import me.drakeet.multitype.ItemViewBinder;

public class ItemGroupAdapter extends ItemViewBinder<TeamGroupModel, ItemGroupAdapter.ViewHolder> {

    private OnViewClickListener clickListener;

    public ItemGroupAdapter(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, TeamGroupModel model) {
        holder.mTeamName.setText(model.groupName);
        // For example, a userNum of 12 is shown as "(12人)".
        String number = "(" + model.userNum + "人)";
        holder.mCount.setText(number);

        // Uses animate() rather than setRotation, so a rebind after isShow changes swings the
        // arrow to its new angle.
        holder.mShowDetail.animate().rotation(model.isShow ? 90 : 0);
        holder.itemView.setOnClickListener(v -> {
            // This reads isShow before the listener runs, so the divider matches the state before
            // the click until the row is bound again.
            holder.mDivider.setVisibility(model.isShow ? View.GONE : View.VISIBLE);
            if (clickListener != null) {
                clickListener.onClick(model);
            }
        });
        holder.mDivider.setVisibility(model.isShow ? View.GONE : View.VISIBLE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mShowDetail;
        private TextView mTeamName;
        private View mDivider;
        private TextView mCount;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mShowDetail = view.findViewById(R.id.showDetail);
            mTeamName = view.findViewById(R.id.teamName);
            mDivider = view.findViewById(R.id.divider);
            mCount = view.findViewById(R.id.count);
        }
    }
}
