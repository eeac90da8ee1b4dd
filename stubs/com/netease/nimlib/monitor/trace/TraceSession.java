// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.monitor.trace;

/** One timed database operation. */
public class TraceSession {
    public final String dbName;
    public final long startNanos = System.nanoTime();

    public TraceSession(String dbName) {
        this.dbName = dbName;
    }
}
