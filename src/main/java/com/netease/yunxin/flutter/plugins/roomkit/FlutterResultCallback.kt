/*
 * Adapts an SDK NECallback to a Pigeon result. The mapper's return value is sent with success, and
 * any exception the mapper throws is sent with error.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NECallback

internal class FlutterResultCallback<U, T>(
    private val flutterResult: Pigeon.Result<U>,
    private val mapper: (code: Int, msg: String?, data: T?) -> U
) : NECallback<T> {
    override fun onResult(code: Int, message: String?, data: T?) {
        runCatching {
            mapper(code, message, data)
        }.apply {
            onSuccess(flutterResult::success)
            onFailure(flutterResult::error)
        }
    }
}
