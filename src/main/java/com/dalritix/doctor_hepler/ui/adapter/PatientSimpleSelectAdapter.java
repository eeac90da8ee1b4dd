/*
 * Lists patients, each with a selectable check image. Tapping a row flips the patient's select
 * flag and the image's selected state together, then calls the listener's no-argument onClick.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseRVAdapter;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;

public class PatientSimpleSelectAdapter extends BaseRVAdapter<PatientInfo, PatientSimpleSelectAdapter.ViewHolder> {

    /**
     * Optional: when null, tapping still toggles the selection but reports nothing.
     */
    private OnViewClickListener clickListener;

    public void setClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itme_patient_simple_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, PatientInfo item) {
        // The toggle reads the image's state, which is set from item.isSelect() on every bind
        // below, so the model flag and the view stay in step across recycling.
        holder.itemView.setOnClickListener(it -> {
            if (holder.mChooseImage.isSelected()) {
                item.setSelect(false);
                holder.mChooseImage.setSelected(false);
            } else {
                item.setSelect(true);
                holder.mChooseImage.setSelected(true);
            }
            if (clickListener != null) {
                clickListener.onClick();
            }
        });
        // Set from the model on every bind so that a recycled holder does not keep the previous
        // row's check mark.
        holder.mChooseImage.setSelected(item.isSelect());
        ImageLoader.loadImageCircle(holder.mAvatar, item.getHeadIcon());
        holder.mName.setText(item.getUserName());
        // Only "1" gives 男, and anything else gives 女; for example sex "2" and age 45 give
        // "女|45岁".
        String s = "1".equals(item.getSex()) ? "男" : "女";
        String text1 = s + "|" + item.getAge() + "岁";
        holder.mMale.setText(text1);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mAvatar , mChooseImage;
        private TextView mName, mMale;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            mChooseImage = view.findViewById(R.id.choose_image);
            mAvatar = view.findViewById(R.id.avatar);
            mName = view.findViewById(com.pelrinex.socket.R.id.name);
            mMale = view.findViewById(R.id.male);
        }
    }
}
