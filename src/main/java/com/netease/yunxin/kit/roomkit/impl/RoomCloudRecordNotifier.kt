/*
 * When invoked, reports cloud recording start or stop to a listener. The state is chosen by
 * whether the change's new value is empty. The operator is found by looking up
 * roomData.cloudRecordStateOperator in uid2members.
 */
package com.netease.yunxin.kit.roomkit.impl

import android.text.TextUtils
import com.netease.yunxin.kit.roomkit.api.NERoomListener
import com.netease.yunxin.kit.roomkit.api.model.NERoomCloudRecordState
import com.netease.yunxin.kit.roomkit.impl.model.RoomCloudRecordChange
import com.netease.yunxin.kit.roomkit.impl.model.RoomInfoChangeEvent

internal class RoomCloudRecordNotifier(
  private val roomContext: RoomContextImpl,
  private val evt: RoomInfoChangeEvent,
) : (NERoomListener) -> Unit {
  override fun invoke(listener: NERoomListener) {
    val cloudRecordStateOperator = roomContext.roomData.cloudRecordStateOperator
    // The cast requires a RoomCloudRecordChange. A null or zero-length new value reports
    // RECORDING_STOP; any other value reports RECORDING_START.
    if (TextUtils.isEmpty((evt as RoomCloudRecordChange).newValue)) {
      listener.onRoomCloudRecordStateChanged(
        NERoomCloudRecordState.RECORDING_STOP,
        roomContext.roomData.uid2members[cloudRecordStateOperator]
      )
    } else {
      listener.onRoomCloudRecordStateChanged(
        NERoomCloudRecordState.RECORDING_START,
        roomContext.roomData.uid2members[cloudRecordStateOperator]
      )
    }
  }
}
