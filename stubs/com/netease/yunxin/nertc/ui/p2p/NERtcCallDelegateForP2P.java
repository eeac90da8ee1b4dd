// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui.p2p;

import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;

/** Delegate of a one-to-one call screen; it overrides the events it shows. */
public abstract class NERtcCallDelegateForP2P implements NERTCCallingDelegate {
}
