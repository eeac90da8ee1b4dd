/*
 * Multitype binder for a medical-record entry whose content is a bar-separated list of image URLs.
 * Each ViewHolder owns an IGridView backed by its own ImageViewAdapter. Binding splits the content
 * and pushes the resulting list into that adapter, whose cells open the image viewer when tapped.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.RecordHistoryModel;
import com.dalritix.doctor_hepler.ui.widget.IGridView;

import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.jessyan.autosize.utils.AutoSizeUtils;

public class PatientEmrImageItem extends ItemViewBinder<RecordHistoryModel, PatientEmrImageItem.ViewHolder> {
    @NonNull
    @Override
    protected PatientEmrImageItem.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itme_patient_emr_image, parent, false);
        return new PatientEmrImageItem.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull PatientEmrImageItem.ViewHolder holder, @NonNull RecordHistoryModel item) {
        // The title text is set and then hidden, so the grid appears without a heading.
        holder.mTitle.setText("\u5f71\u50cf\u8d44\u6599");
        holder.mTitle.setVisibility(View.GONE);
        holder.setData(item.content);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private IGridView mGridView;
        private ImageViewAdapter mImageViewAdapter;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View itemView) {
            mTitle = itemView.findViewById(R.id.title);
            mGridView = itemView.findViewById(R.id.gridView);
            mImageViewAdapter = new ImageViewAdapter();
            // Five columns with 10dp gaps, converted to pixels for the current screen through
            // AutoSizeUtils.
            mGridView.setNumColumns(5);
            mGridView.setHorizontalSpacing(AutoSizeUtils.dp2px(itemView.getContext(), 10));
            mGridView.setAdapter(mImageViewAdapter);
        }

        // Image URLs are separated by "|"
        public void setData(String data) {
            // The bar is escaped because split takes a regex; "a.jpg|b.jpg" yields two URLs,
            // trailing empty pieces are dropped, and "" yields one empty URL.
            String[] images = data.split("\\|");
            List<String> urls = Arrays.asList(images);
            mImageViewAdapter.setData(urls);
            // Makes the grid redraw for the new list each time the holder is rebound to another
            // record.
            mImageViewAdapter.notifyDataSetChanged();
        }

    }
}
