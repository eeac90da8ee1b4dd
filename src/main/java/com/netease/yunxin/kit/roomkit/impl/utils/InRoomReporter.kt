/*
 * Tags API events with this room's UUID and archive ID, then forwards them to RoomReporter. Other
 * event types are not reported at all.
 */
package com.netease.yunxin.kit.roomkit.impl.utils

import com.netease.yunxin.kit.corekit.report.ApiEvent
import com.netease.yunxin.kit.corekit.report.Event

/**
 * 用户进入房间后的埋点上报
 *
 * @property roomUuid 房间UUID
 * @property roomArchiveId 房间长id
 */
internal class InRoomReporter(
    private var roomUuid: String? = null,
    private var roomArchiveId: String? = null
) : BaseRoomReporter {

    override fun reportEvent(event: Event) {
        if (event is ApiEvent) {
            event.id1 = roomUuid
            event.id2 = roomArchiveId
            RoomReporter.reportEvent(event)
        }
    }
}
