/*
 * Binds a TitleType section header: its title text and an optional 'more' view whose visibility
 * follows isShowMore.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.Callback;
import com.dalritix.doctor_hepler.model.TitleType;

import me.drakeet.multitype.ItemViewBinder;

public class TypeTitleItem extends ItemViewBinder<TitleType, TypeTitleItem.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, TitleType item) {
        holder.title.setText(item.title);
        holder.more.setVisibility(item.isShowMore ? View.VISIBLE : View.GONE);
        // The callback is read from the item at tap time and skipped when null, so a visible
        // 'more' view without a function does nothing.
        holder.more.setOnClickListener(v -> {
            Callback function = item.function;
            if (function != null) function.call();
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView more;
        private final TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            more = itemView.findViewById(R.id.more);
            title = itemView.findViewById(R.id.title);
        }
    }
}
