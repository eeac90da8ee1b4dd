/*
 * Shows recommended doctors as a grid inside a chat message. The grid's DoctorAdapter is created
 * once per inflated view. Each bind hands it the attachment's model list, which it shows as cards
 * with hospital, name, title, department and avatar. Click handling is simply the base behaviour,
 * and both background overrides return 0.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.RecommendDoctorModel;

import java.util.List;

/**
 * @description:自定义消息：推荐专员
 */

public class RecommendDoctorViewHolder extends MsgViewHolderBase {
    private GridView listView;
    private DoctorAdapter doctorAdapter;

    private RecommendDoctorAttachment attachment;

    public RecommendDoctorViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        listView = view.findViewById(R.id.list);
        // One adapter per holder, so rebinding only swaps its data instead of creating a new
        // adapter.
        doctorAdapter = new DoctorAdapter();
        listView.setAdapter(doctorAdapter);
    }

    @Override
    public void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        attachment = (RecommendDoctorAttachment) message.getAttachment();
        if (attachment != null) {
            List<RecommendDoctorModel> models = attachment.getData();
            // With a null list the adapter keeps the previous doctors, so a recycled view may
            // still show them.
            if (models != null) {
                // The adapter stores this list by reference, so later changes to it show after the
                // next notify.
                doctorAdapter.setDataModels(models);
            }
        }

    }

    @Override
    public void onItemClick() {
        super.onItemClick();
    }

    @Override
    protected boolean onItemLongClick() {
        return super.onItemLongClick();
    }

    @Override
    public int getContentResId() {
        return R.layout.message_item_patient_info;
    }

    @Override
    protected int leftBackground() {
        // Returns 0 rather than a drawable id, for both left and right.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Backs the GridView with the doctor list, reusing row views through a tag-stored holder.
     */
    public static class DoctorAdapter extends BaseAdapter {
        private List<RecommendDoctorModel> dataModels;

        public void setDataModels(List<RecommendDoctorModel> dataModels) {
            this.dataModels = dataModels;
            // Triggers the grid to re-query the count and rows.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid draws nothing before the first
            // setDataModels.
            return (dataModels == null) ? 0 : dataModels.size();
        }

        @Override
        public Object getItem(int i) {
            // Unlike getCount, this does not check for a null list, so it only works once data has
            // been set.
            return dataModels.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, so ids are not stable across data changes.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when none is offered for recycling; its child views are
            // cached in a holder stored as the tag.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor,
                        parent, false);
                holder = new ViewHolder();
                holder.name = view.findViewById(R.id.name);
                holder.icon = view.findViewById(R.id.icon);
                holder.type = view.findViewById(R.id.type);
                holder.from = view.findViewById(R.id.from);
                holder.dept = view.findViewById(R.id.dept);
                view.setTag(holder);
            } else {
                // A recycled row reuses the cached holder, avoiding repeated findViewById calls.
                holder = (ViewHolder) view.getTag();
            }
            RecommendDoctorModel model = dataModels.get(position);
            holder.from.setText(model.getHosp());
            holder.name.setText(model.getDoctorName());
            holder.type.setText(model.getJobTitle());
            holder.dept.setText(model.getDept());
            // The avatar is reloaded on every call, so a recycled row gets this doctor's image
            // rather than the old one.
            ImageLoader.loadTeamDoctorAvatar(holder.icon, "", model.getHeadIcon());
            return view;
        }

        private static class ViewHolder {
            private TextView name;
            private ImageView icon;
            private TextView type;
            private TextView from;
            private TextView dept;
        }
    }
}
