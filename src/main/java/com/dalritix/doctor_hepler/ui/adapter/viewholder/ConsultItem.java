/*
 * Binds a ConsultModel into an item_diagnosis row of a MultiType list. The row shows the consult
 * time, a label for the consult type, the illness description, and a grid of images taken from a
 * '|'-separated string. Every bind resets each of these views, because RecyclerView reuses holders
 * for other items. Tapping the history view turns the model into a Consultation through a JSON
 * round trip and opens MsgHistoryActivity with it.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.ConsultModel;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.ui.activity.MsgHistoryActivity;
import com.dalritix.doctor_hepler.ui.adapter.ImageViewAdapter;
import com.dalritix.doctor_hepler.ui.widget.IGridView;

import java.util.Arrays;

import me.drakeet.multitype.ItemViewBinder;
import me.jessyan.autosize.utils.AutoSizeUtils;

public class ConsultItem extends ItemViewBinder<ConsultModel, ConsultItem.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_diagnosis, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, ConsultModel item) {
        holder.mTime.setText(item.createTime);
        String typeText = "";
        // A null type is mapped to the empty string so the switch does not throw. Any unlisted
        // type, including null, leaves typeText empty and clears the tag.
        switch (item.type == null ? "" : item.type) {
            case "phoneConsult":
                typeText = "电话咨询";
                break;
            case "videoConsult":
                typeText = "视频咨询";
                break;
            case "imageTextConsult":
                typeText = "图文咨询";
                break;
        }
        holder.mTag.setText(typeText);
        String describe = item.illDescribe;
        // Gravity is set in both branches because a recycled holder may still have the centred
        // gravity of the "患者未上传" placeholder from an earlier item.
        if (!TextUtils.isEmpty(describe)) {
            holder.mDescribe.setText(describe);
            holder.mDescribe.setGravity(Gravity.START);
        } else {
            holder.mDescribe.setText("患者未上传");
            holder.mDescribe.setGravity(Gravity.CENTER);
        }
        String illInfo = item.illInfo;
        if(!TextUtils.isEmpty(illInfo)) {
            // split takes a regex, so the pipe is escaped. For example, "a.jpg|b.jpg" yields two
            // entries and two grid cells.
            String[] infoArray = illInfo.split("\\|");
            holder.setImageData(infoArray);
            holder.mTextInfo.setVisibility(View.GONE);
            holder.mGridView.setVisibility(View.VISIBLE);
        }else{
            // An empty array still replaces the adapter, so images from a previously bound item
            // are not left in the grid.
            holder.setImageData(new String[0]);
            holder.mTextInfo.setVisibility(View.VISIBLE);
            holder.mGridView.setVisibility(View.GONE);
        }
        holder.mHistoryMsg.setOnClickListener(view ->{
            // Gson reads the JSON produced by item.toJson into a Consultation, so only fields
            // whose JSON names match carry over.
            Consultation consultation = new Gson().fromJson(item.toJson(), Consultation.class);
            MsgHistoryActivity.start(holder.itemView.getContext(), consultation);
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTime;
        private final TextView mTag;
        private final TextView mDescribe;
        private final LinearLayout mLlDescribe;
        private final IGridView mGridView;
        private final TextView mHistoryMsg;
        private final RelativeLayout mRlData;
        private final TextView mTextInfo;
        /**
         * Used as the grid's column count, so a sixth image wraps onto a second row.
         */
        private final int mImageViewCount = 5;

        public ViewHolder(View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.time);
            mTag = itemView.findViewById(R.id.tag);
            mDescribe = itemView.findViewById(R.id.describe);
            mLlDescribe = itemView.findViewById(R.id.ll_describe);
            mGridView = itemView.findViewById(R.id.gridView);
            mHistoryMsg = itemView.findViewById(R.id.historyMsg);
            mRlData = itemView.findViewById(R.id.rl_data);
            mTextInfo = itemView.findViewById(R.id.text_info);
            mGridView.setNumColumns(mImageViewCount);
            mGridView.setHorizontalSpacing(AutoSizeUtils.dp2px(itemView.getContext(), 5));
        }

        /**
         * Builds a fresh ImageViewAdapter on each call and attaches it before handing over the
         * list, so no adapter state is carried from one bind to the next.
         */
        public void setImageData(String[] data){
            ImageViewAdapter adapter = new ImageViewAdapter();
            mGridView.setAdapter(adapter);
            adapter.setData(Arrays.asList(data));
        }
    }
}
