/*
 * Renders action cards from TeamRulerModel items. Each card shows an image loaded with
 * ImageLoader.load, a title and a description. Its button takes its text, background colour and
 * click behaviour from the model. The button background is the shape_bg_blue_5 drawable recoloured
 * with btnResColor. Tapping the button passes the model to its own clickListener when one is set.
 */
package com.dalritix.doctor_hepler.team.adapter;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseRVAdapter;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.TeamRulerModel;

public class TeamActionAdapter extends BaseRVAdapter<TeamRulerModel, TeamActionAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, TeamRulerModel model) {
        ImageLoader.load(holder.mImage, model.resImage);
        holder.mTitle.setText(model.title);
        holder.mDescription.setText(model.description);

        Resources resources = mContext.getResources();
        // mutate so each button gets its own colour instead of sharing the resource's state
        GradientDrawable gradientDrawable = (GradientDrawable) resources.getDrawable(R.drawable.shape_bg_blue_5).mutate();
        // btnResColor is treated as a colour resource id and resolved through getColor, not used
        // as a raw ARGB value.
        gradientDrawable.setColor(resources.getColor(model.btnResColor));
        holder.mBtn.setBackground(gradientDrawable);
        holder.mBtn.setText(model.btnStr);

        // Each card carries its own listener, so the adapter needs no callback of its own, and
        // cards without a listener ignore taps.
        holder.mBtn.setOnClickListener(v -> {
            if (model.clickListener != null) {
                model.clickListener.onClick(model);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImage;
        private TextView mTitle;
        private TextView mDescription;
        private TextView mBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            mImage = view.findViewById(R.id.image);
            mTitle = view.findViewById(R.id.title);
            mDescription = view.findViewById(R.id.description);
            mBtn = view.findViewById(R.id.btn);
        }
    }
}
