/*
 * Runs a list of IPLVAsyncTask instances one after another. start rewires each task's finish
 * listener so that success starts the next task and failure ends the chain with that task's code,
 * then it starts the first task. Only the first task reports the chain's start, and the last
 * task's success is reported as 0. The chain replaces any listeners the tasks already had.
 */
package com.pelrinex.beauty.byted.impl.task;

import android.util.Log;

import com.pelrinex.beauty.byted.impl.task.IPLVAsyncTask.OnFinishTaskListener;
import com.pelrinex.beauty.byted.impl.task.IPLVAsyncTask.OnStartTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步任务链
 */
public class PLVAsyncTaskChain {

    private static final String TAG = PLVAsyncTaskChain.class.getSimpleName();

    /**
     * May contain null entries, which start and cancel skip.
     */
    private final List<IPLVAsyncTask<Integer>> tasks;
    private final OnStartTaskListener onStartTaskListener;
    private final OnFinishTaskListener<Integer> onFinishTaskListener;

    private PLVAsyncTaskChain(List<IPLVAsyncTask<Integer>> tasks,
                              OnStartTaskListener onStartTaskListener,
                              OnFinishTaskListener<Integer> onFinishTaskListener) {
        this.tasks = tasks;
        this.onStartTaskListener = onStartTaskListener;
        this.onFinishTaskListener = onFinishTaskListener;
    }

    /**
     * 开始执行任务链
     */
    public void start() {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        IPLVAsyncTask<Integer> firstTask = null;
        IPLVAsyncTask<Integer> lastTask = null;
        // Each pass links the previous non-null task to the current one; e.g. for tasks A, B, C
        // the loop sets A's listener to start B and B's listener to start C, which leaves C for
        // the block below.
        for (final IPLVAsyncTask<Integer> task : tasks) {
            if (task == null) {
                continue;
            }
            if (firstTask == null) {
                firstTask = task;
            }

            // The first non-null task only becomes lastTask here, since it has no predecessor to
            // link.
            if (lastTask == null) {
                lastTask = task;
                continue;
            }

            //启动lastTask后启动当前task
            final IPLVAsyncTask<Integer> task1 = task;
            //复制lastTask避免内部类无法使用非final变量
            final IPLVAsyncTask<Integer> tempLastTask = lastTask;
            //更新当前lastTask为当前task
            lastTask = task;

            tempLastTask.setOnFinishTaskListener(new OnFinishTaskListener<Integer>() {
                @Override
                public void onFinishTask(Integer code) {
                    Log.d(TAG, "beauty onFinishTask: " + tempLastTask.getClass().getSimpleName() + ", code: " + code);
                    // Failure stops the chain here and the chain's listener gets the raw failing
                    // code, so later tasks never start.
                    if (tempLastTask.isSuccess(code)) {
                        task1.start();
                    } else {
                        if (onFinishTaskListener != null) {
                            onFinishTaskListener.onFinishTask(code);
                        }
                    }
                }
            });
        }

        if (lastTask != null) {
            final IPLVAsyncTask<Integer> finalLastTask = lastTask;
            // Set outside the loop so that a one-task chain still reports completion; with one
            // task, firstTask and lastTask are the same object.
            lastTask.setOnFinishTaskListener(new OnFinishTaskListener<Integer>() {
                @Override
                public void onFinishTask(Integer code) {
                    Log.d(TAG, "beauty onFinishTask: " + finalLastTask.getClass().getSimpleName() + ", code: " + code);
                    if (onFinishTaskListener != null) {
                        // Success is turned into 0 because tasks judge codes differently. For
                        // example, a validation task returning -5 counts as success, so the chain
                        // reports 0, while RequestLicenseTask returning -7 fails and -7 is passed
                        // on.
                        onFinishTaskListener.onFinishTask(finalLastTask.isSuccess(code) ? 0 : code);
                    }
                }
            });
        }

        if (firstTask != null) {
            // All listeners must be wired before this start, since a synchronous task can finish
            // and start its successor inside this call.
            firstTask.setOnStartTaskListener(new OnStartTaskListener() {
                @Override
                public void onStartTask() {
                    if (onStartTaskListener != null) {
                        onStartTaskListener.onStartTask();
                    }
                }
            });
            firstTask.start();
        }
    }

    /**
     * 取消任务链
     */
    public void cancel() {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        // Cancels every task, including ones already finished or not yet reached; what that does
        // depends on each task's own cancel.
        for (IPLVAsyncTask<Integer> task : tasks) {
            if (task != null) {
                task.cancel();
            }
        }
    }

    public static class Builder {
        /**
         * build hands this same list to the chain, so tasks added afterwards also appear in chains
         * already built.
         */
        private final List<IPLVAsyncTask<Integer>> tasks = new ArrayList<>();
        private OnStartTaskListener onStartTaskListener;
        private OnFinishTaskListener<Integer> onFinishTaskListener;

        /**
         * 添加异步任务
         *
         * @param task
         * @return Builder
         */
        public Builder addTask(IPLVAsyncTask<Integer> task) {
            // Null is accepted here and later skipped by the chain.
            tasks.add(task);
            return this;
        }

        /**
         * 添加异步任务
         *
         * @param tasks
         * @return Builder
         */
        public Builder addTasks(List<? extends IPLVAsyncTask<Integer>> tasks) {
            if (tasks != null) {
                for (IPLVAsyncTask<Integer> task : tasks) {
                    addTask(task);
                }
            }
            return this;
        }

        /**
         * 创建回调
         *
         * @param onStartTaskListener 开始进行任务链的第一个Task回调
         * @return Builder
         */
        public Builder onStartTask(OnStartTaskListener onStartTaskListener) {
            this.onStartTaskListener = onStartTaskListener;
            return this;
        }

        /**
         * 完成回调
         *
         * @param onFinishTaskListener 完成任务链的所有Task、任务链中的Task出现错误结束则对应Task执行完回调
         * @return Builder
         */
        public Builder onFinishTask(OnFinishTaskListener<Integer> onFinishTaskListener) {
            this.onFinishTaskListener = onFinishTaskListener;
            return this;
        }

        /**
         * 创建任务链
         *
         * @return 任务链
         */
        public PLVAsyncTaskChain build() {
            return new PLVAsyncTaskChain(tasks, onStartTaskListener, onFinishTaskListener);
        }
    }
}
