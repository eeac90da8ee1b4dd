/*
 * On tap, asks the server through checkComplain whether the current user may file a complaint
 * about the open session, then opens a web page for the report. The session account and type come
 * from the host activity's "account" and "type" intent extras, and a type given to the constructor
 * takes precedence. A responseCode of 0 opens AgentWebActivity with the URL from responseBody; any
 * other code shows responseMsg as a toast.
 */
package com.dalritix.doctor_hepler.nim.action;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ComplainModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

public class ComplainAction extends BaseAction {
    private static final String TAG = "ComplainAction";
    /**
     * Optional complaint type set by the one-argument constructor; when null or empty, onClick
     * uses the intent's "type" extra instead.
     */
    private String mType;

    public ComplainAction() {
        super(R.mipmap.ic_alert, R.string.chat_tab_complain);
    }

    public ComplainAction(String type) {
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
        // Example: built with "team", the request sends "team" even if the intent carries "p2p";
        // built with the no-argument constructor, it sends the intent value. The progress callback
        // is created from the host activity.
        ApiService.checkComplain(selfID, sessionId, TextUtils.isEmpty(mType) ? type : mType, new ProgressDialogCallBack< String >(Utils.createProgress(getActivity())) {
            @Override
            public void onSuccess(String s) {
                // responseBody is handed on to jumpActivity as the page URL.
                ComplainModel model = new Gson().fromJson(s, ComplainModel.class);
                if (model.responseCode == 0) {
                    jumpActivity(model.responseBody);
                } else {
                    Toast.makeText(getActivity(), model.responseMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // A failed request ends with an error toast.
                Toast.makeText(getActivity(), "举报提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts AgentWebActivity with a fixed title and the given URL; no result is requested from
     * it.
     */
    private void jumpActivity(String url) {
        Intent intent = new Intent(getActivity(), AgentWebActivity.class);
        intent.putExtra("title", "举报");
        intent.putExtra("url", url);
        getActivity().startActivity(intent);
    }

    /**
     * Only defers to BaseAction; this action issues no request code of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
