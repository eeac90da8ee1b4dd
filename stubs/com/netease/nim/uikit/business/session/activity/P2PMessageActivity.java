// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * One-to-one chat. Its own layout carries, above the messages, the app's consultation header
 * (hidden until a consultation screen shows it): consultationView holding info_text, ll_head_2
 * (name, age, status, electric_record) and ll_time (time).
 */
public class P2PMessageActivity extends BaseMessageActivity {
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent(context, P2PMessageActivity.class)
                .putExtra("account", contactId)
                .putExtra("customization", customization)
                .putExtra("type", "P2P")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (anchor != null) intent.putExtra("anchor", anchor);
        context.startActivity(intent);
    }

    /**
     * The title is set once, in BaseMessageActivity, whereas the kit's one-to-one chat also
     * watches user-info and friend changes to refresh its title.
     */
    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    protected MessageFragment fragment() {
        return newFragment();
    }

    @Override
    protected View defaultContent() {
        LinearLayout content = (LinearLayout) super.defaultContent();
        LinearLayout header = new LinearLayout(this);
        header.setId(R.id.consultationView);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setBackgroundColor(Color.WHITE);
        header.setVisibility(View.GONE);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad / 2, pad, pad / 2);
        TextView info = text(R.id.info_text, "咨询进行中");
        header.addView(info);
        LinearLayout head = new LinearLayout(this);
        head.setId(R.id.ll_head_2);
        head.setVisibility(View.GONE);
        head.addView(text(R.id.name, ""));
        head.addView(text(R.id.age, ""));
        head.addView(text(R.id.status, ""));
        head.addView(text(R.id.electric_record, "电子病历"));
        header.addView(head);
        LinearLayout time = new LinearLayout(this);
        time.setId(R.id.ll_time);
        time.setVisibility(View.GONE);
        time.addView(text(R.id.time, ""));
        header.addView(time);
        content.addView(header, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return content;
    }

    private TextView text(int id, String value) {
        TextView view = new TextView(this);
        view.setId(id);
        view.setText(value);
        int pad = Math.round(6 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
