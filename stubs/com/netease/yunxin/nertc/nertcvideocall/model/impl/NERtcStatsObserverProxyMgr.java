// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.nertcvideocall.model.impl;

import com.netease.lava.nertc.sdk.stats.NERtcStatsObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the statistics observers; with no media the engine reports no statistics. */
public class NERtcStatsObserverProxyMgr {
    private static final NERtcStatsObserverProxyMgr INSTANCE = new NERtcStatsObserverProxyMgr();
    private final List<NERtcStatsObserver> observers = new CopyOnWriteArrayList<>();

    public static NERtcStatsObserverProxyMgr getInstance() {
        return INSTANCE;
    }

    public void addCallback(NERtcStatsObserver observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }
}
