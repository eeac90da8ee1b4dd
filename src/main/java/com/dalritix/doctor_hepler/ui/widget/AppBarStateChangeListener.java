/*
 * Maps each offset an AppBarLayout reports to one of three states. onStateChanged is called only
 * when the state differs from the last one, and the starting state is IDLE.
 */
package com.dalritix.doctor_hepler.ui.widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Reports an app bar as expanded, collapsed or in between, once per change.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        // An offset of 0 is fully open. An offset at least as large as the total scroll range is
        // fully shut. With a range of 300, -120 is IDLE, and as a first offset it reports nothing.
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
