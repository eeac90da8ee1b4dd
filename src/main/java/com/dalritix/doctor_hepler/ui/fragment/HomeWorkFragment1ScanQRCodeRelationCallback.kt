/*
 * Passes the parsed reply of the QR code relation request to the caller's CallbackZ, whatever its
 * response code. The caller supplies the progress dialog.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.model.ResponseResult
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.IProgressDialog

class HomeWorkFragment1ScanQRCodeRelationCallback(
    private val callback: CallbackZ,
    dialog: IProgressDialog?
) : ProgressDialogCallBack<String>(dialog) {
    override fun onSuccess(s: String?) {
        val result: ResponseResult = Utils.parseResponseResult(s)
        callback.call(result)
    }

    override fun onError(e: ApiException?) {
        super.onError(e)
        // On error the callback is not called and only a toast with the message appears. A null
        // exception shows nothing.
        e?.let { Utils.toast(it.message) }
    }
}
