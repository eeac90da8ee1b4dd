// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/** Text messages, and any message no holder is registered for (shown by its type, e.g. "[文件]"). */
public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView textView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // Returning 0 makes create skip inflation, so the text view is built in code. The kit's
        // text holder returns a layout resource instead.
        return 0;
    }

    @Override
    protected void inflateContentView() {
        textView = new TextView(context);
        int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextColor(Color.BLACK);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        contentContainer.addView(textView);
    }

    @Override
    protected void bindContentView() {
        String text = TextUtils.isEmpty(message.getContent()) ? message.getMsgType().getSendMessageTip() : message.getContent();
        MoonUtil.identifyFaceExpressionAndATags(context, textView, text, 0);
    }

    @Override
    protected boolean isMiddleItem() {
        return message.getMsgType() == MsgTypeEnum.tip;
    }
}
