/*
 * Helpers that build Pigeon SimpleResponse replies for the Flutter side from native result codes
 * and messages.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon

internal val roomContextNotFound: Pigeon.SimpleResponse = Pigeon.SimpleResponse.Builder()
    .setCode(-1L)
    .setMsg("Room context not found")
    .build()

inline fun Pigeon.Result<Pigeon.SimpleResponse>.simpleCallback(
    noinline onSuccess: (() -> Unit)? = null
): FlutterResultCallback<Pigeon.SimpleResponse, Unit> = FlutterResultCallback(
    this
) { code, msg, _ ->
    if (code == 0) {
        onSuccess?.invoke()
    }
    Pigeon.SimpleResponse.Builder().setCode(code.toLong()).setMsg(msg).build()
}

/**
 * With the defaults this yields code 0 and a null message.
 */
internal fun consequence(code: Int = 0, msg: String? = null) = Pigeon.SimpleResponse.Builder()
    .setCode(code.toLong())
    .setMsg(msg)
    .build()
