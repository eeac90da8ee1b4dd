/*
 * Obtains a resource through ResourceManager and then, on a background AsyncTask, copies its
 * content into the app's external assets directory. Completion goes out through the finish
 * listener as 0 on success. Any failure reports -4: a failed fetch, a lost context, a missing path
 * or a copy that throws. The copy starts only from the fetch success callback, and cancel stops
 * the copy and cancels the resource.
 */
package com.pelrinex.beauty.byted.impl.task.impl;

import android.content.Context;
import android.util.Log;

import com.pelrinex.beauty.api.resource.BaseResource;
import com.pelrinex.beauty.api.resource.ResourceManager;
import com.pelrinex.beauty.byted.common.utils.FileUtils;
import com.pelrinex.beauty.byted.impl.task.IPLVAsyncTask;
import com.pelrinex.beauty.byted.impl.task.PLVAbsAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * 获取资源异步任务
 */
public class PLVResourceFetchTask implements IPLVAsyncTask<Integer> {

    private static final String TAG = PLVResourceFetchTask.class.getSimpleName();
    /**
     * Together with DESTINATION_PATH this puts the copy under assets/resource in external files,
     * the same place the validation tasks read from.
     */
    private static final String DESTINATION_ROOT_DIR = "assets";
    private static final String DESTINATION_PATH = "resource";


    private WeakReference<Context> contextWeakReference;
    private ResourceManager resourceManager;
    private BaseResource resource;
    private OnStartTaskListener onStartTaskListener;
    private OnFinishTaskListener<Integer> onFinishTaskListener;
    /**
     * Created only after a successful fetch, so it is still null if cancel comes earlier.
     */
    private PLVAbsAsyncTask<Object, Void> copyFileTask;
    private BaseResource.ResourceListener asyncGetResourceListener;

    public PLVResourceFetchTask(Context context, BaseResource resource) {
        contextWeakReference = new WeakReference<>(context.getApplicationContext());
        resourceManager = ResourceManager.getInstance(context.getApplicationContext());
        this.resource = resource;
    }

    @Override
    public void start() {
        // With no resource there is nothing to fetch, so the task succeeds at once without firing
        // the start listener.
        if (resource == null) {
            callOnFinishTaskListener(0);
            return;
        }

        if (onStartTaskListener != null) {
            onStartTaskListener.onStartTask();
        }
        asyncGetResourceListener = new BaseResource.ResourceListener() {
            @Override
            public void onResourceStart(BaseResource resource) {
                Log.d(TAG, "beauty fetch resource start");
            }

            @Override
            public void onResourceProgressChanged(BaseResource resource, float progress) {
            }

            @Override
            public void onResourceSuccess(BaseResource resource, BaseResource.ResourceResult result) {
                Log.d(TAG, "beauty fetch resource success");
                // copyFileTask gets no finish listener of its own, so its result reaches this
                // task's listener only through the callOnFinishTaskListener calls inside
                // doInBackground.
                copyFileTask = new PLVAbsAsyncTask<Object, Void>() {

                    @Override
                    protected Integer doInBackground(Object... objects) {
                        Log.d(TAG, "beauty copy fetched resource start");
                        if (contextWeakReference == null || contextWeakReference.get() == null) {
                            Log.e(TAG, "Init beauty failed, context is null");
                            callOnFinishTaskListener(-4);
                            return -4;
                        }
                        File externalFileDir =
                                contextWeakReference.get().getExternalFilesDir(DESTINATION_ROOT_DIR);
                        // result is captured from the enclosing success callback and read here in
                        // the background work.
                        final String resourceUnzipPath = result.path;
                        if (resourceUnzipPath == null) {
                            Log.e(TAG, "Init beauty failed, resource path is null");
                            callOnFinishTaskListener(-4);
                            return -4;
                        }

                        // If getExternalFilesDir returned null, getAbsolutePath throws here and
                        // the catch turns that into -4.
                        try {
                            final String resourceRootPath = findResourceRootPath(resourceUnzipPath);
                            FileUtils.copyFilesWithReplace(new File(resourceRootPath), DESTINATION_PATH,
                                    externalFileDir.getAbsolutePath());
                        } catch (Exception e) {
                            Log.e(TAG, "Init beauty failed, " + e.getMessage(), e);
                            callOnFinishTaskListener(-4);
                            return -4;
                        }

                        Log.d(TAG, "beauty copy fetched resource success");
                        callOnFinishTaskListener(0);
                        return 0;
                    }
                };
                copyFileTask.start();
            }

            // Breadth-first search from the unzip path for the first entry whose name ends in
            // ".bundle", returning that entry's parent directory. For example, an unzip path /u
            // holding /u/pkg/Filter.bundle returns /u/pkg. With no match, the unzip path itself is
            // returned.
            private String findResourceRootPath(String resourceUnzipPath) {
                final ArrayDeque<File> fileQueue = new ArrayDeque<>();
                fileQueue.add(new File(resourceUnzipPath));
                while (!fileQueue.isEmpty()) {
                    final File file = fileQueue.poll();
                    // Entries that do not exist are skipped instead of being searched.
                    if (!file.exists()) {
                        continue;
                    }
                    if (file.getName().endsWith(".bundle")) {
                        return file.getParentFile().getAbsolutePath();
                    }
                    if (file.isDirectory()) {
                        final File[] files = file.listFiles();
                        // listFiles returns null on an I/O error, and addAll would fail on that.
                        if (files != null) {
                            fileQueue.addAll(Arrays.asList(files));
                        }
                    }
                }
                return resourceUnzipPath;
            }

            @Override
            public void onResourceFail(BaseResource resource, int code, String msg) {
                Log.e(TAG, "Init beauty failed, fetch resource failed, errorCode: " + code + ", msg: " + msg);
                callOnFinishTaskListener(-4);
            }
        };
        // Results arrive later through the listener above; start returns without waiting for them.
        resourceManager.asyncGetResource(resource, asyncGetResourceListener);
    }

    @Override
    public void cancel() {
        // Stops the copy if one was created, and the resource is asked to cancel as well.
        if (copyFileTask != null) {
            copyFileTask.cancel();
        }
        if (resource != null) {
            resource.cancel();
        }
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
        // Only 0 is success; every failure path in this task reports -4.
        return code != null && code == 0;
    }

    private void callOnFinishTaskListener(int code) {
        if (onFinishTaskListener != null) {
            onFinishTaskListener.onFinishTask(code);
        }
    }
}
