// Stand-in for the Polyv live SDK (com.easefun.polyv), written from the app's callers.
package com.easefun.polyv.livecommon.ui.widget.swipe;

public class PLVSimpleSwipeListener implements PLVSwipeLayout.SwipeListener {
    @Override
    public void onStartOpen(PLVSwipeLayout layout) {
    }

    @Override
    public void onOpen(PLVSwipeLayout layout) {
    }

    @Override
    public void onStartClose(PLVSwipeLayout layout) {
    }

    @Override
    public void onClose(PLVSwipeLayout layout) {
    }

    @Override
    public void onUpdate(PLVSwipeLayout layout, int leftOffset, int topOffset) {
    }
}
