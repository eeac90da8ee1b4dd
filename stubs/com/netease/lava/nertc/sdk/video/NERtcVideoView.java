// Stand-in for the NERtc RTC SDK (com.netease.lava), written from the app's callers.
package com.netease.lava.nertc.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** A video surface; no frames are drawn. A bound canvas tags it with the uid of its stream. */
public class NERtcVideoView extends SurfaceView {
    public static final int TAG_STREAM_UID = 0x7e000001;
    private int scalingType;

    public NERtcVideoView(Context context) {
        super(context);
    }

    public NERtcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMirror(boolean mirror) {
    }

    public int getScalingType() {
        return scalingType;
    }

    public void setScalingType(int scalingType) {
        this.scalingType = scalingType;
    }

    public void release() {
        setTag(TAG_STREAM_UID, null);
    }
}
