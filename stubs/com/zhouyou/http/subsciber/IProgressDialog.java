// Stand-in for RxEasyHttp (com.zhouyou.http), written from the app's callers.
package com.zhouyou.http.subsciber;

import android.app.Dialog;

/** Hands a ProgressDialogCallBack the dialog it shows while a request runs. */
public interface IProgressDialog {
    Dialog getDialog();
}
