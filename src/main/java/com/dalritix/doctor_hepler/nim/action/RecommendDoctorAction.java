/*
 * Lets the doctor recommend another doctor in the chat. A tap fetches the session's patient info
 * and opens RecommDoctorActivity with it. The JSON string returned in the "data" extra is wrapped
 * by RecommendDoctorAttachment.formatData and sent as a custom message, with request code 12
 * linking the launch to the result.
 */
package com.dalritix.doctor_hepler.nim.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.P2PSessionInfo;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService2;
import com.dalritix.doctor_hepler.nim.extention.message.RecommendDoctorAttachment;
import com.dalritix.doctor_hepler.ui.activity.RecommDoctorActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;

public class RecommendDoctorAction extends BaseAction {
    private static final String TAG = "Recommend";

    public RecommendDoctorAction() {
        super(R.mipmap.icon_recommend, R.string.chat_tab_recommend_doctor);
    }

    @Override
    public void onClick() {
        fetchInfo(getAccount());
    }

    /**
     * Only onSuccess is overridden, so a failed fetch is left to the callback's default handling
     * and the picker does not open.
     */
    private void fetchInfo(String teamId) {
        ApiService2.Companion.getP2PPatientInfo(teamId, new ProgressDialogCallBack< P2PSessionInfo >(
                Utils.createProgress(getActivity())) {
            @Override public void onSuccess(P2PSessionInfo patientInfo1) {
                Intent intent = new Intent(getActivity(), RecommDoctorActivity.class);
                intent.putExtra("data", patientInfo1);
                // The code is wrapped by makeRequestCode, as in the other actions here, and
                // onActivityResult compares it as 12.
                getActivity().startActivityForResult(intent, makeRequestCode(12));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            String json = data.getStringExtra("data");
            Log.d(TAG, "onActivityResult: " + json);
            // An empty or missing JSON string sends nothing.
            if (!TextUtils.isEmpty(json)) {
                sendMessage(MessageBuilder.createCustomMessage(getAccount(), getSessionType(),
                        new RecommendDoctorAttachment().formatData(json)));
            }
        }
    }
}
