/*
 * Adapts Android AsyncTask to the IPLVAsyncTask contract, with subclasses returning an Integer
 * code from doInBackground. The start listener fires on the main thread in onPreExecute, before
 * the background work begins. The finish listener then receives the code in onPostExecute.
 */
package com.pelrinex.beauty.byted.impl.task;

import android.os.AsyncTask;

/**
 * 异步任务基类
 */
public abstract class PLVAbsAsyncTask<Params, Progress> extends AsyncTask<Params, Progress, Integer> implements IPLVAsyncTask<Integer> {

    private OnStartTaskListener onStartTaskListener;
    private OnFinishTaskListener<Integer> onFinishTaskListener;

    @Override
    public void start() {
        // AsyncTask can execute only once, and a second execute throws IllegalStateException, so
        // only a task that is still PENDING is started.
        if (getStatus() != Status.RUNNING && getStatus() != Status.FINISHED) {
            execute();
        }
    }

    @Override
    public void cancel() {
        // Interrupts the worker if it is running; a cancelled AsyncTask skips onPostExecute, so
        // the finish listener is not called.
        cancel(true);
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
    protected void onPreExecute() {
        if (onStartTaskListener != null) {
            onStartTaskListener.onStartTask();
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer code) {
        super.onPostExecute(code);
        if (onFinishTaskListener != null) {
            onFinishTaskListener.onFinishTask(code);
        }
    }

    @Override
    public boolean isSuccess(Integer code) {
        return code != null;
    }
}
