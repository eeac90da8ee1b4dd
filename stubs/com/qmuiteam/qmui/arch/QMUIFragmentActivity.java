// Stand-in for com.qmuiteam.qmui.arch (QMUI 1.x API, missing from the served 2.0.1), written from the app's callers.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;

/**
 * An activity that shows QMUIFragments one over another in a container whose id is
 * getContextViewId(), each on the back stack. It opens with the fragment its
 * {@link DefaultFirstFragment} names; back pops the top fragment and finishes with the last one.
 */
public abstract class QMUIFragmentActivity extends AppCompatActivity {

    protected abstract int getContextViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(getContextViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            DefaultFirstFragment first = getClass().getAnnotation(DefaultFirstFragment.class);
            if (first != null) {
                try {
                    startFragment(first.value().newInstance());
                } catch (IllegalAccessException | InstantiationException e) {
                    throw new RuntimeException("Can not create " + first.value(), e);
                }
            }
        }
    }

    public QMUIFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContextViewId());
        return fragment instanceof QMUIFragment ? (QMUIFragment) fragment : null;
    }

    /** Shows the fragment in the container over the current one; back returns to the current one. */
    public int startFragment(QMUIFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        return getSupportFragmentManager().beginTransaction()
                .replace(getContextViewId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public void onBackPressed() {
        QMUIFragment current = getCurrentFragment();
        if (current != null) {
            current.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
