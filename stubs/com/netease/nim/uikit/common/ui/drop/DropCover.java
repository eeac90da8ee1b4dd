// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.common.ui.drop;

/** The layer an unread badge is dragged over. */
public class DropCover {
    public interface IDropCompletedListener {
        /** A drag of the badge of this id ended; explosive means it was dropped away (cleared). */
        void onCompleted(Object id, boolean explosive);
    }
}
