// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Tells the user that the call needs camera and microphone; its button cancels the call. */
public class PermissionTipDialog extends Dialog {
    public PermissionTipDialog(Context context, Runnable onCancel) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView tip = new TextView(context);
        tip.setText("音视频通话需要摄像头和麦克风权限，请允许");
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            dismiss();
            if (onCancel != null) onCancel.run();
        });
        layout.addView(tip);
        layout.addView(cancel);
        setContentView(layout);
        setCancelable(false);
    }
}
