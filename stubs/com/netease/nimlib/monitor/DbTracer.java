// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.monitor;

import android.util.Log;

import com.netease.nimlib.monitor.trace.TraceSession;

/** Times database operations and logs each one. */
public class DbTracer {
    private static final DbTracer INSTANCE = new DbTracer();

    public static DbTracer getInstance() {
        return INSTANCE;
    }

    public TraceSession start(String dbName) {
        return new TraceSession(dbName);
    }

    public void end(TraceSession session, boolean encrypted) {
        long micros = (System.nanoTime() - session.startNanos) / 1000;
        Log.d("DbTracer", session.dbName + (encrypted ? " (encrypted) " : " ") + micros + "us");
    }
}
