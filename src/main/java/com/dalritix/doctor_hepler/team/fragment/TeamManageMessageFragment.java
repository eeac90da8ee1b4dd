/*
 * Wraps the chat view built by the uikit MessageFragment in a vertical layout that puts a button
 * bar above it. onCreateView reads the launch arguments and builds the bar through barButton.
 * onViewCreated then uses a stored preference to decide whether the host activity's guide overlay
 * hides the chat. It only touches views owned by the host activity, so it relies on that
 * activity's layout.
 */
package com.dalritix.doctor_hepler.team.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.team.TeamManagerActivity1;
import com.dalritix.doctor_hepler.team.activity.TeamMemberActivity;
import com.dalritix.doctor_hepler.team.activity.TeamSettingActivity;

/**
 * The team workspace chat: the team's messages under a bar that opens the team's members and its
 * settings (editable when "is_my_team"; "userId" names the team's owner). Until the guide has been
 * dismissed once (team_flag), the host's guide covers the chat and a tap on it goes on.
 */
public class TeamManageMessageFragment extends MessageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View chat = super.onCreateView(inflater, parent, savedInstanceState);
        // Missing arguments fall back to an empty Bundle, so both flags read false and uid reads
        // null instead of throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        boolean isMyTeam = args.getBoolean("is_my_team", false);
        boolean isOpenTeamMember = args.getBoolean("isOpenTeamMember", false);
        String uid = args.getString("userId");

        LinearLayout bar = new LinearLayout(inflater.getContext());
        // The members button is always added; the settings button is added only when an owner id
        // is present, so the bar holds one or two buttons.
        bar.addView(barButton(bar, "团队成员", v -> TeamMemberActivity.start(requireContext(), isOpenTeamMember)));
        if (!TextUtils.isEmpty(uid)) {
            bar.addView(barButton(bar, "团队设置", v -> TeamSettingActivity.start(requireContext(), uid, isMyTeam)));
        }

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        // Height 0 with weight 1 lets the chat fill all the height the bar leaves.
        root.addView(chat, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private TextView barButton(LinearLayout bar, String text, View.OnClickListener listener) {
        TextView button = new TextView(bar.getContext());
        // Converts 12dp to pixels: at density 2.0 that is 24px, at 1.5 it is 18px.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 splits the bar's width evenly among its buttons.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        View guide = activity == null ? null : activity.findViewById(R.id.flGuideContainer);
        // Returns early unless the host is TeamManagerActivity1 and its layout has the guide
        // container, because the cast below needs that type.
        if (guide == null || !(activity instanceof TeamManagerActivity1)) return;
        if (Preferences.getInstance().getBoolean(Entity.TEAM_FLAG, false)) {
            guide.setVisibility(View.GONE);
        } else {
            guide.setVisibility(View.VISIBLE);
            // With the chat container hidden, only the guide shows; its click handler comes from
            // the host activity.
            activity.findViewById(R.id.message_fragment_container).setVisibility(View.GONE);
            guide.setOnClickListener(((TeamManagerActivity1) activity).getOnclick());
        }
    }
}
