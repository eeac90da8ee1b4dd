// Stand-in for the Polyv live SDK (com.easefun.polyv), written from the app's callers.
package com.easefun.polyv.streameralone.scenes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.easefun.polyv.livecommon.module.utils.result.PLVLaunchResult;

/** The solo streaming room. The streaming service can't be had: a plain screen naming the channel. */
public class PLVSAStreamerAloneActivity extends Activity {
    public static PLVLaunchResult launchStreamer(Activity activity, String channelId, String viewerId,
                                                 String viewerName, String avatarUrl, String actor,
                                                 String channelName, String role, String colinMicType) {
        activity.startActivity(new Intent(activity, PLVSAStreamerAloneActivity.class).putExtra("channelId", channelId));
        return PLVLaunchResult.success();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("channelId"));
        setContentView(text);
    }
}
