/*
 * RecyclerView adapter that renders MoneyTypeModel entries as rows with a message and a button,
 * where each button runs the jump action carried by its own item. BaseRVAdapter hands the item to
 * onBindViewHolder along with the position.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseRVAdapter;
import com.dalritix.doctor_hepler.model.MoneyTypeModel;

public class MoneyAdapter extends BaseRVAdapter<MoneyTypeModel, MoneyAdapter.ViewHolder> {
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent call runs before mContext is read for the inflater.
        super.onCreateViewHolder(parent, viewType);
        // attachToRoot false keeps the row's layout params from the parent while leaving the
        // attaching to RecyclerView.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_money_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, MoneyTypeModel item) {
        holder.mMoneyMsg.setText(item.moneyMsg);
        // The listener is replaced on every bind, so a recycled row always triggers the action of
        // the item it currently shows.
        holder.mMoneyBtn.setOnClickListener(v -> item.jump.call());
        GradientDrawable drawable = (GradientDrawable) holder.mMoneyBtn.getBackground();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mMoney;
        private TextView mMoneyMsg;
        private TextView mMoneyBtn;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View itemView) {
            mMoney = itemView.findViewById(R.id.money);
            mMoneyMsg = itemView.findViewById(R.id.money_msg);
            mMoneyBtn = itemView.findViewById(R.id.money_btn);
        }

    }
}
