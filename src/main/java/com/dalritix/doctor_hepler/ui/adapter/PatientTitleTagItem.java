/*
 * Shows patient tags as rows with the tag name and its patient count, and tapping a row opens
 * PatientTagListInfoActivity for that tag. The holder also offers showDialog, which shows a notice
 * about removing a tag from a patient and hands the tag to the given listener from the dialog's
 * click callback.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseRVAdapter;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.model.PatientTagModel;
import com.dalritix.doctor_hepler.ui.activity.PatientTagListInfoActivity;
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;

public class PatientTitleTagItem extends BaseRVAdapter<PatientTagModel, PatientTitleTagItem.ViewHolder> {

    private OnViewClickListener clickListener;

    public void setClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public PatientTitleTagItem() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itme_patient_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, PatientTagModel item) {

        // 绑定 Item 显示的View
        holder.mName.setText(item.tagName);

        // For example, tagNum 12 renders as "(共12人)".
        holder.mNum.setText("(共" + item.tagNum + "人)");
        // Starts the activity with the adapter's inherited mContext, not the holder's own context.
        holder.itemView.setOnClickListener(v -> PatientTagListInfoActivity.start(mContext , item));

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mName, mNum;
        /**
         * showDialog casts this to Activity, so the holder's view must have been inflated with an
         * Activity context or the cast throws ClassCastException.
         */
        private Context mContext;

        public ViewHolder(View view) {
            super(view);
            mContext = view.getContext();
            initView(view);
        }

        private void initView(View view) {
            mName = view.findViewById(com.pelrinex.socket.R.id.name);
            mNum = view.findViewById(R.id.num);
        }

        public void showDialog(OnViewClickListener listener, PatientTagModel item) {
            // With a null listener the dialog still appears, but its confirm action does nothing.
            DialogUtils.showNoticeDialog((Activity)mContext, "删除操作只是删除本患者与标签关联关系，不会删除本患者，删除后本患者不再展示该标签，是否确认删除！", view -> {
                if (listener != null) {
                    listener.onClick(item);
                }
            });
        }
    }
}
