/*
 * Forwards the preview room's virtual-background source callback to Dart as a
 * RtcVirtualBackgroundSourceEvent. It is the only callback overridden from the adapter.
 */
package com.netease.yunxin.flutter.plugins.roomkit

import com.netease.yunxin.flutter.plugins.roomkit.pigeon.Pigeon
import com.netease.yunxin.kit.roomkit.api.NEPreviewRoomListenerAdapter

internal class PreviewRoomListenerPlatform(
    private val eventSink: Pigeon.PreviewRoomEventSink?
) : NEPreviewRoomListenerAdapter() {

    /**
     * One shared no-op reply is reused for every event, so Dart's answers are ignored.
     */
    private val reply: Pigeon.PreviewRoomEventSink.Reply<Void> = Pigeon.PreviewRoomEventSink.Reply {}

    override fun onRtcVirtualBackgroundSourceEnabled(enabled: Boolean, reason: Int) {
        // With a null sink the event is dropped. The room uuid is sent empty, and the reason is
        // widened to Long.
        eventSink?.onRtcVirtualBackgroundSourceEnabled(
            Pigeon.RtcVirtualBackgroundSourceEvent.Builder()
                .setRoomUuid("")
                .setEnabled(enabled)
                .setReason(reason.toLong())
                .build(),
            reply
        )
    }
}
