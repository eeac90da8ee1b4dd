/*
 * Adapter for the group management list. Each row shows a group name with edit and delete icons,
 * and each icon passes the row's TeamGroupModel to one of the two listeners given at construction.
 * The system ungrouped row hides both icons. Clicks look up the model by the holder's adapter
 * position at click time instead of capturing the item bound at that moment.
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
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;

public class TeamGroupManageAdapter extends BaseRVAdapter<TeamGroupModel, TeamGroupManageAdapter.ViewHolder> {
    /**
     * Both listeners may be null, in which case taps on the matching icon do nothing.
     */
    private final OnViewClickListener delClickListener;
    private final OnViewClickListener editClickListener;

    public TeamGroupManageAdapter(OnViewClickListener delClickListener, OnViewClickListener editClickListener) {
        super();
        this.delClickListener = delClickListener;
        this.editClickListener = editClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_team_group_manage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, TeamGroupModel item) {
        String groupName = item.groupName;
        // Both checks must hold. A group named "未分组" whose isSys is not "1" keeps its icons.
        // INVISIBLE keeps the icons' space, so the row layout does not shift.
        if ("未分组".equals(groupName) && "1".equals(item.isSys)) {
            holder.mEdit.setVisibility(View.INVISIBLE);
            holder.mDelete.setVisibility(View.INVISIBLE);
        } else {
            // The icons must be reset here because holders are recycled. Without this branch, a
            // row reusing the system group's holder would keep hidden icons.
            holder.mEdit.setVisibility(View.VISIBLE);
            holder.mDelete.setVisibility(View.VISIBLE);
        }
        holder.mName.setText(groupName);

        holder.mEdit.setOnClickListener(v -> {
            if (editClickListener != null) {
                // The position is read when the click happens, so the model matches the row even
                // if items moved after binding.
                int adapterPosition = holder.getAdapterPosition();
                TeamGroupModel model = getData().get(adapterPosition);
                editClickListener.onClick(model);
            }

        });
        holder.mDelete.setOnClickListener(v -> {
            if (delClickListener != null) {
                int adapterPosition = holder.getAdapterPosition();
                TeamGroupModel model = getData().get(adapterPosition);
                delClickListener.onClick(model);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mEdit;
        private TextView mName;
        private ImageView mDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mEdit = view.findViewById(R.id.edit);
            mName = view.findViewById(R.id.name);
            mDelete = view.findViewById(R.id.delete);
        }
    }
}
