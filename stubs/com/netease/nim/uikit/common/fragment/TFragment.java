// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.common.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

/** The kit's base fragment: the container it goes in, a main-thread handler, view lookup. */
public class TFragment extends Fragment {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    protected final Handler getHandler() {
        return handler;
    }

    /** Runs on the main thread later, unless the fragment has left its activity by then. */
    protected final void postRunnable(Runnable runnable) {
        handler.post(() -> {
            if (isAdded()) runnable.run();
        });
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) getView().findViewById(resId);
    }
}
