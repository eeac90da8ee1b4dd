// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.session;

/** Message-store switches. */
public class MsgDBHelper {
    /** The experiment that stores empty strings instead of null arguments; off unless set. */
    public static boolean abTestSelected;
}
