// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui.utils;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Counts seconds from start, handing each count (1, 2, ...) to the callback on the main thread. */
public class SecondsTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Function1<Long, Unit> callback;
    private long seconds;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            callback.invoke(++seconds);
        }
    };

    public void start(Function1<Long, Unit> callback) {
        cancel();
        this.callback = callback;
        seconds = 0;
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
