/*
 * Adds an input-panel action that opens CommonUseActivity for a result and sends the string it
 * returns as a plain text message to the current session. onClick launches with makeRequestCode(9)
 * and onActivityResult matches the same raw 9, so the two numbers must change together.
 */
package com.dalritix.doctor_hepler.nim.action;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.ui.activity.CommonUseActivity;

public class CommonUseAction extends BaseAction {
    public CommonUseAction() {
        super(R.mipmap.common_use, R.string.common_use);
    }

    @Override
    public void onClick() {
        CommonUseActivity.startActivityForResult(getActivity(), makeRequestCode(9));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is handled; any other result code sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9) {
                // The chosen phrase comes back in the "EXTRA_DATA_COMMON_USE" extra and becomes
                // the message body as is.
                String content = data.getStringExtra("EXTRA_DATA_COMMON_USE");
                IMMessage textMessage = MessageBuilder.createTextMessage(getAccount(),
                        getSessionType(), content);
                sendMessage(textMessage);
            }
        }
    }
}
