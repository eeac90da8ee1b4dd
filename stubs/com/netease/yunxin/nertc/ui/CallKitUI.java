// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERTCVideoCallImpl;
import com.netease.yunxin.nertc.ui.base.CallParam;
import com.netease.yunxin.nertc.ui.base.CommonCallActivity;

/** Entry of the call kit: set up once, then open the configured call screens. */
public class CallKitUI {
    private static CallKitUIOptions options;

    public static void init(Context context, CallKitUIOptions options) {
        CallKitUI.options = options;
        NERTCVideoCallImpl.get().setup(context.getApplicationContext(), options);
    }

    public static void startSingleCall(Context context, CallParam param) {
        if (options != null) start(context, options.p2pVideoActivity, param);
    }

    public static void startGroupCall(Context context, CallParam param) {
        if (options != null) start(context, options.groupActivity, param);
    }

    public static void start(Context context, Class<? extends Activity> screen, CallParam param) {
        Intent intent = new Intent(context, screen).putExtra(CommonCallActivity.PARAM_KEY, param);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
