/*
 * MultiType binder that inflates a fixed layout for TeamGroupModel items and reads nothing from
 * the model, so every such row looks the same whatever its data.
 */
package com.dalritix.doctor_hepler.team.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.TeamGroupModel;

import me.drakeet.multitype.ItemViewBinder;

public class TeamAlertViewAdapter extends ItemViewBinder<TeamGroupModel, TeamAlertViewAdapter.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.team_item_group_list_item_alert_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, TeamGroupModel teamGroupModel) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
