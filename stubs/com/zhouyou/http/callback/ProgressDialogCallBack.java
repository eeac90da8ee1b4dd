// Stand-in for RxEasyHttp (com.zhouyou.http), written from the app's callers.
package com.zhouyou.http.callback;

import android.app.Dialog;

import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import io.reactivex.disposables.Disposable;

/**
 * Shows the given dialog while the request runs and closes it when the request ends; cancelling a
 * cancelable dialog disposes the request. A null IProgressDialog shows nothing.
 */
public abstract class ProgressDialogCallBack<T> extends CallBack<T> {
    private final IProgressDialog progressDialog;
    private final boolean isShowProgress;
    private final boolean isCancel;
    private Dialog dialog;
    private Disposable disposable;

    public ProgressDialogCallBack(IProgressDialog progressDialog) {
        this(progressDialog, true, true);
    }

    public ProgressDialogCallBack(IProgressDialog progressDialog, boolean isShowProgress, boolean isCancel) {
        this.progressDialog = progressDialog;
        this.isShowProgress = isShowProgress;
        this.isCancel = isCancel;
    }

    /** Called by the request once it runs, so that cancelling the dialog can stop it. */
    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onStart() {
        if (!isShowProgress || progressDialog == null) return;
        dialog = progressDialog.getDialog();
        if (dialog == null) return;
        dialog.setCancelable(isCancel);
        if (isCancel) {
            dialog.setOnCancelListener(d -> {
                if (disposable != null) disposable.dispose();
            });
        }
        if (!dialog.isShowing()) dialog.show();
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(ApiException e) {
        dismissProgress();
    }

    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
