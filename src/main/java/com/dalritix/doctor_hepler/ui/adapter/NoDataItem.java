/*
 * Multitype binder that renders a String item as the fixed item_nodata placeholder; the string's
 * value is never read, so every string bound through this type shows the same view.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;

import me.drakeet.multitype.ItemViewBinder;

public class NoDataItem extends ItemViewBinder<String, NoDataItem.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates from the parent's context instead of the supplied inflater, with attachToRoot
        // false so RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nodata, parent, false);
        return new NoDataItem.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String item) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
