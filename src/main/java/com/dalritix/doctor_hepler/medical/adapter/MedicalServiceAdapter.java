/*
 * Binds one MedicalModel to one row of a multi-type RecyclerView list. It inflates the row, caches
 * its child views in ViewHolder, fills text, image and price on each bind, and toggles two markers
 * from string codes. The click listener sits in a field that is read only when a row is tapped, so
 * it can be set before or after rows are bound.
 */
package com.dalritix.doctor_hepler.medical.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.medical.model.MedicalModel;
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;

import me.drakeet.multitype.ItemViewBinder;

public class MedicalServiceAdapter extends ItemViewBinder<MedicalModel, MedicalServiceAdapter.ViewHolder> {

    /**
     * Stays null until setClickListener runs, and taps are ignored while it is null.
     */
    private OnViewClickListener clickListener;

    public void setClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so the parent supplies layout params while RecyclerView attaches
        // the row itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_media_service_adapter, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MedicalModel item) {
        ImageLoader.load(holder.mImage, item.drugImage, R.mipmap.icon_medical_def_imag);
        holder.mName.setText(item.drugName);
        holder.mNum.setText(item.amount);
        holder.mDescription.setText(item.remark);

        // The marker shows only for productStatus "0" or "2", and any other value, including null,
        // hides it because the constant-first equals never throws. Both branches set visibility
        // because a recycled row keeps the state of its previous item.
        if (!"0".equals(item.productStatus) && !"2".equals(item.productStatus)) {
            holder.mStatusDown.setVisibility(View.GONE);

        } else {
            holder.mStatusDown.setVisibility(View.VISIBLE);

        }
        // This is set visible on every bind, so a recycled row never keeps a hidden price block.
        holder.mLlPrice.setVisibility(View.VISIBLE);
        // The long price is first turned into decimal text, so a price of 1500 is passed to the
        // formatter as "1500".
        holder.mPrice.setText(Utils.formatMoneyCNY(String.valueOf(item.price)));
        // Both codes must match: type "5" with relation "1" shows the label, while type "5" with
        // relation "0" or null hides it.
        if (isSurveyService(item) && isRelation(item)) {
            holder.mRelationText.setVisibility(View.VISIBLE);
        } else {
            holder.mRelationText.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                // The position is read at tap time, so the reported object is whatever sits at
                // this holder's position now, not the item captured at bind time.
                Object o = getAdapter().getItems().get(getPosition(holder));
                clickListener.onClick(o);
            }
        });
    }

    private boolean isSurveyService(MedicalModel item) {
        return "5".equals(item.type);
    }

    private boolean isRelation(MedicalModel item) {
        return "1".equals(item.relation);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImage;
        private TextView mName;
        private TextView mNum;
        private TextView mDescription;
        private ImageView mStatusDown;
        private View mLlPrice;
        private TextView mPrice;
        private TextView mRelationText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mImage = itemView.findViewById(R.id.image);
            mName = itemView.findViewById(R.id.name);
            mNum = itemView.findViewById(R.id.num);
            mDescription = itemView.findViewById(R.id.description);
            mStatusDown = itemView.findViewById(R.id.status_down);
            mLlPrice = itemView.findViewById(R.id.ll_price);
            mPrice = itemView.findViewById(R.id.price);
            mRelationText = itemView.findViewById(R.id.relationText);
        }
    }
}
