/*
 * Checks synchronously whether the app holds WRITE_EXTERNAL_STORAGE, reporting 0 when it is
 * granted and -2 otherwise. The start listener fires first, and the finish listener is called from
 * inside start. In a chain, the next task therefore begins within the same call.
 */
package com.pelrinex.beauty.byted.impl.task.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.pelrinex.beauty.byted.impl.task.IPLVAsyncTask;

import java.lang.ref.WeakReference;

/**
 * 检查写入权限任务，判断是否有写入权限
 */
public class PLVCheckWritePermissionTask implements IPLVAsyncTask<Integer> {

    private static final String TAG = PLVCheckWritePermissionTask.class.getSimpleName();
    private WeakReference<Context> contextWeakReference;
    private OnStartTaskListener onStartTaskListener;
    private OnFinishTaskListener<Integer> onFinishTaskListener;

    public PLVCheckWritePermissionTask(Context context) {
        // Only the application context is kept, so no Activity is held; the reference can still be
        // cleared, which start checks.
        contextWeakReference = new WeakReference<>(context.getApplicationContext());
    }

    @Override
    public void start() {
        if (onStartTaskListener != null) {
            onStartTaskListener.onStartTask();
        }

        // Before Android 6.0 permissions are granted at install time, so there is no runtime check
        // and the task succeeds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callOnFinishTaskListener(0);
            return;
        }

        Context context = contextWeakReference.get();
        if (context == null) {
            Log.e(TAG, "Init beauty failed, context is null");
            callOnFinishTaskListener(-2);
            return;
        }
        final boolean checkWritePermission = context.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!checkWritePermission) {
            Log.e(TAG, "Init beauty failed, no write permission");
            callOnFinishTaskListener(-2);
            return;
        }

        callOnFinishTaskListener(0);
    }

    /**
     * Nothing to stop, because start does all its work before it returns.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void setOnStartTaskListener(OnStartTaskListener onStartTaskListener) {
        this.onStartTaskListener = onStartTaskListener;
    }

    @Override
    public void setOnFinishTaskListener(OnFinishTaskListener<Integer> onFinishTaskListener) {
        this.onFinishTaskListener = onFinishTaskListener;
    }

    @Override
    public boolean isSuccess(Integer code) {
        // Only 0 counts as success; -2 and null fail.
        return code != null && code == 0;
    }

    private void callOnFinishTaskListener(int code) {
        if (onFinishTaskListener != null) {
            onFinishTaskListener.onFinishTask(code);
        }
    }
}
