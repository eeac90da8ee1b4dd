/*
 * Retries a snapshot-or-events request until it succeeds, the server reports the room or the local
 * member gone, the scope is cancelled or the context is closed. On success it clears the fetching
 * flag, applies the snapshot or else replays events, drains pending events and returns true. Every
 * other exit returns false.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.os.SystemClock
import com.netease.yunxin.kit.roomkit.api.NEErrorCode
import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.impl.model.RoomEventsOrSnapshotResult
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog
import kotlin.math.pow
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 重试拉取快照，成功后加载快照和重放事件
 */
internal suspend fun RoomContextImpl.fetchSnapshotWithRetry(scope: CoroutineScope, reason: String, cid: Int?): Boolean {
  val start = SystemClock.elapsedRealtime()
  var count = 0
  while (scope.isActive && !closed) {
    count++
    incrementFetchCount(reason)
    val r = executeCatching(snapshotOrEvents(cid))
    RoomLog.e("RoomContext", "Fetch room snapshot result: index=$count code=${r.code} msg=${r.msg}, elapsed=${SystemClock.elapsedRealtime() - start}ms, requestId=${r.requestId}")
    if (r.isSuccess) {
      val data: RoomEventsOrSnapshotResult = r.data!!
      isFetchingSnapshot.compareAndSet(true, false)
      if (data.hasSnapshot) {
        updateRoomData(data.snapshot)
      } else if (data.hasReplayEvents) {
        replayRoomEvents(data.replayEvents, r.ts)
      }
      tryHandlePendingEvents()
      return true
    } else if (r.code == NEErrorCode.ROOM_NOT_EXISTS) {
      shutdown(NERoomEndReason.CLOSE_BY_MEMBER)
      return false
    } else if (r.code == NEErrorCode.ROOM_MEMBER_NOT_EXISTS) {
      // Observers and members mid-switch to observer are not kicked out, but the fetch still stops
      // here.
      if (!isSelfObserver() && !isChangingObserver) {
        shutdown(NERoomEndReason.KICK_OUT)
      }
      return false
    } else {
      // 指数退避 1-2-4-8-16秒，16秒后不再增长
      val delayMs = minOf((2.0.pow((count - 1))).toLong() * 1000 + Random.nextLong(1000), 16000L)
      delay(delayMs)
    }
  }
  return false
}
