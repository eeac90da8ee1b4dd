/*
 * Wraps a response's code, request id, message, timestamp, optional payload and cost text; code 0
 * counts as success, and a cost such as "12ms" has its "ms" suffix removed before parsing, with 0
 * as the fallback.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.common.utils.toLongOrDefault

internal data class NEResult<out T>(
  val code: Int,
  val requestId: String = "0",
  val msg: String? = null,
  val ts: Long = 0,
  val data: T? = null,
  val cost: String? = null
) {

  fun isSuccess(): Boolean = code == 0

  fun getCostMillis(): Long {
    return cost?.removeSuffix("ms").toLongOrDefault(0)
  }

  fun toShortString(): String {
    return if (isSuccess()) "Success($msg)" else "Failure($code, $msg)"
  }
}
