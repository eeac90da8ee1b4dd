// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.common.ui.drop;

import java.util.ArrayList;
import java.util.List;

/** Who hears when a drag of an unread badge begins, ends and completes (this kit draws no draggable badge). */
public class DropManager {
    public interface IDropListener {
        void onDropBegin();

        void onDropEnd();
    }

    private static final DropManager INSTANCE = new DropManager();
    private final List<DropCover.IDropCompletedListener> completedListeners = new ArrayList<>();
    private IDropListener dropListener;

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public void setDropListener(IDropListener listener) {
        dropListener = listener;
    }

    public void addDropCompletedListener(DropCover.IDropCompletedListener listener) {
        if (!completedListeners.contains(listener)) completedListeners.add(listener);
    }

    public void removeDropCompletedListener(DropCover.IDropCompletedListener listener) {
        completedListeners.remove(listener);
    }

    /** Rows take touches unless a badge is being dragged; this kit has no draggable badge. */
    public boolean isTouchable() {
        return true;
    }
}
