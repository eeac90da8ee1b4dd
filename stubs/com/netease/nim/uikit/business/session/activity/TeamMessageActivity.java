// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Team chat. Extra "backToClass": the screen to return to, or none. */
public class TeamMessageActivity extends BaseMessageActivity {
    public static void start(Context context, String tid, SessionCustomization customization, Class<? extends Activity> backToClass, IMMessage anchor) {
        Intent intent = new Intent(context, TeamMessageActivity.class)
                .putExtra("account", tid)
                .putExtra("customization", customization)
                .putExtra("backToClass", backToClass)
                .putExtra("type", "TEAM")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (anchor != null) intent.putExtra("anchor", anchor);
        context.startActivity(intent);
    }

    /**
     * Only the session type is set here, whereas the kit's team chat also loads the team, watches
     * team and member changes, and shows a notice once the team is no longer valid.
     */
    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    protected MessageFragment fragment() {
        return newFragment();
    }

    /** Back goes to backToClass when one was given. */
    @Override
    public void onBackPressed() {
        Class<?> back = (Class<?>) getIntent().getSerializableExtra("backToClass");
        super.onBackPressed();
        if (back != null) startActivity(new Intent(this, back).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
