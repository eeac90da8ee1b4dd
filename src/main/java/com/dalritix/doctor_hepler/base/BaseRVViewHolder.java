/*
 * Callback that binds item t at a position onto a RecyclerView view holder.
 */
package com.dalritix.doctor_hepler.base;

import androidx.recyclerview.widget.RecyclerView;

public interface BaseRVViewHolder<T, VH extends RecyclerView.ViewHolder> {
    void onBindViewHolder(VH baseViewHolder, int position, T t);
}
