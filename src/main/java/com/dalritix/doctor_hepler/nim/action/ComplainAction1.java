/*
 * A complaint action that skips the server check and always opens AgentWebActivity on one fixed
 * report page. The user id, session account and type are read from User and the host intent and
 * only logged; none of them reach the page.
 */
package com.dalritix.doctor_hepler.nim.action;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;

public class ComplainAction1 extends BaseAction {
    private static final String TAG = "ComplainAction";
    private String mType;

    public ComplainAction1() {
        super(R.mipmap.ic_alert, R.string.chat_tab_complain);
    }

    public ComplainAction1(String type) {
        super(R.mipmap.ic_alert, R.string.chat_tab_complain);
        this.mType = type;
    }

    @Override
    public void onClick() {
        String selfID = User.getSelf().getId();
        Intent intent = getActivity().getIntent();
        String sessionId = intent.getStringExtra("account");
        String type = intent.getStringExtra("type");
        Log.d(TAG, "onClick: id :" + selfID + " sessionId: " + sessionId + " type: " + type);
        TextUtils.isEmpty(mType);
        // The URL is a constant, so every session and type opens the same page.
        jumpActivity("https://mall.example/base/report.html");
    }

    /**
     * Same launch as in ComplainAction: a fixed title extra plus the URL extra, started without
     * waiting for a result.
     */
    private void jumpActivity(String url) {
        Intent intent = new Intent(getActivity(), AgentWebActivity.class);
        intent.putExtra("title", "举报");
        intent.putExtra("url", url);
        getActivity().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
