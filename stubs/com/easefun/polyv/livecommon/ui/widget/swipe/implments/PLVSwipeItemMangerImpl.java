// Stand-in for the Polyv live SDK (com.easefun.polyv), written from the app's callers.
package com.easefun.polyv.livecommon.ui.widget.swipe.implments;

import android.view.View;

import com.easefun.polyv.livecommon.ui.widget.swipe.PLVSimpleSwipeListener;
import com.easefun.polyv.livecommon.ui.widget.swipe.PLVSwipeLayout;
import com.easefun.polyv.livecommon.ui.widget.swipe.interfaces.PLVSwipeAdapterInterface;
import com.easefun.polyv.livecommon.ui.widget.swipe.interfaces.PLVSwipeItemMangerInterface;
import com.easefun.polyv.livecommon.ui.widget.swipe.util.PLVAttributes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps which adapter positions are open, so a recycled row shows its own position's state, and
 * in Single mode keeps at most one row open.
 */
public class PLVSwipeItemMangerImpl implements PLVSwipeItemMangerInterface {
    private final PLVSwipeAdapterInterface adapter;
    private final Set<Integer> openPositions = new LinkedHashSet<>();
    private final Set<PLVSwipeLayout> shownLayouts = new LinkedHashSet<>();
    private PLVAttributes.Mode mode = PLVAttributes.Mode.Single;

    public PLVSwipeItemMangerImpl(PLVSwipeAdapterInterface adapter) {
        this.adapter = adapter;
    }

    /** Attaches the row's swipe layout to its position and restores that position's state. */
    public void bind(View view, int position) {
        int resId = adapter.getSwipeLayoutResourceId(position);
        PLVSwipeLayout layout = view.findViewById(resId);
        if (layout == null) throw new IllegalStateException("can not find PLVSwipeLayout in target view");
        PositionTracker tracker = (PositionTracker) layout.getTag(resId);
        if (tracker == null) {
            tracker = new PositionTracker();
            layout.addSwipeListener(tracker);
            layout.setTag(resId, tracker);
        }
        tracker.position = position;
        shownLayouts.add(layout);
        if (isOpen(position)) layout.open(false);
        else layout.close(false);
    }

    private class PositionTracker extends PLVSimpleSwipeListener {
        int position;

        @Override
        public void onStartOpen(PLVSwipeLayout layout) {
            if (mode == PLVAttributes.Mode.Single) closeAllExcept(layout);
        }

        @Override
        public void onOpen(PLVSwipeLayout layout) {
            if (mode == PLVAttributes.Mode.Single) openPositions.clear();
            openPositions.add(position);
        }

        @Override
        public void onClose(PLVSwipeLayout layout) {
            openPositions.remove(position);
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == PLVAttributes.Mode.Single) openPositions.clear();
        openPositions.add(position);
        adapter.notifyDatasetChanged();
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        adapter.notifyDatasetChanged();
    }

    @Override
    public void closeAllExcept(PLVSwipeLayout layout) {
        for (PLVSwipeLayout shown : new ArrayList<>(shownLayouts)) {
            if (shown != layout) shown.close();
        }
    }

    @Override
    public void closeAllItems() {
        openPositions.clear();
        for (PLVSwipeLayout shown : new ArrayList<>(shownLayouts)) shown.close();
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(openPositions);
    }

    @Override
    public List<PLVSwipeLayout> getOpenLayouts() {
        List<PLVSwipeLayout> open = new ArrayList<>();
        for (PLVSwipeLayout shown : shownLayouts) {
            if (shown.getOpenStatus() == PLVSwipeLayout.Status.Open) open.add(shown);
        }
        return open;
    }

    @Override
    public void removeShownLayouts(PLVSwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public PLVAttributes.Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(PLVAttributes.Mode mode) {
        this.mode = mode;
        openPositions.clear();
    }
}
