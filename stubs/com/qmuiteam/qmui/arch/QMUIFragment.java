// Stand-in for com.qmuiteam.qmui.arch (QMUI 1.x API, missing from the served 2.0.1), written from the app's callers.
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A fragment shown by a QMUIFragmentActivity. Its view is made once by onCreateView() and kept,
 * so coming back to it shows it as it was left. A fragment started for a result hands the result
 * set by setFragmentResult to its starter's onFragmentResult when it is popped.
 */
public abstract class QMUIFragment extends Fragment {

    public static final int RESULT_OK = Activity.RESULT_OK;

    private View mBaseView;
    private QMUIFragment mResultTarget;
    private int mRequestCode;
    private boolean mHasResult;
    private int mResultCode;
    private Intent mResultData;

    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mBaseView == null) {
            mBaseView = onCreateView();
        } else if (mBaseView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBaseView.getParent()).removeView(mBaseView);
        }
        return mBaseView;
    }

    /** Whether a swipe from the edge pops this fragment; this stand-in has no swipe gesture. */
    protected boolean canDragBack() {
        return true;
    }

    protected int backViewInitOffset() {
        return 0;
    }

    public boolean isInSwipeBack() {
        return false;
    }

    protected void startFragment(QMUIFragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity instanceof QMUIFragmentActivity) {
            ((QMUIFragmentActivity) activity).startFragment(fragment);
        } else {
            Log.e("QMUIFragment", "startFragment outside a QMUIFragmentActivity: " + this);
        }
    }

    protected void startFragmentForResult(QMUIFragment fragment, int requestCode) {
        fragment.mResultTarget = this;
        fragment.mRequestCode = requestCode;
        startFragment(fragment);
    }

    /** Replaces this fragment by the given one, so back skips this one. */
    protected void startFragmentAndDestroyCurrent(QMUIFragment fragment) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof QMUIFragmentActivity)) return;
        activity.getSupportFragmentManager().popBackStack();
        ((QMUIFragmentActivity) activity).startFragment(fragment);
    }

    protected void setFragmentResult(int resultCode, Intent data) {
        mHasResult = true;
        mResultCode = resultCode;
        mResultData = data;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /** Pops the activity's top fragment, or finishes the activity when it is the last one. */
    protected void popBackStack() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() <= 1) {
            activity.finish();
        } else if (fm.isStateSaved()) {
            fm.popBackStack();
        } else {
            fm.popBackStackImmediate();
        }
        if (mResultTarget != null && mHasResult) {
            mHasResult = false;
            mResultTarget.onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }
}
