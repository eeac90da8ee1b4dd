/*
 * Wraps an NEWhiteboardView as a Flutter platform view, set up from the creation parameters, and
 * on dispose asks the matching room's whiteboard controller to reset the canvas bound to this
 * view.
 */
package com.netease.yunxin.flutter.plugins.roomkit.whiteboard

import android.content.Context
import com.netease.yunxin.kit.roomkit.api.NERoomContext
import com.netease.yunxin.kit.roomkit.api.NERoomKit
import com.netease.yunxin.kit.roomkit.api.service.NERoomService
import com.netease.yunxin.kit.roomkit.api.view.NEWhiteboardView
import io.flutter.plugin.platform.PlatformView

internal class WhiteboardViewPlatform(context: Context, id: Int,
                                      creationParams: Map<String?, Any?>?) : PlatformView {
    private var whiteboardView: NEWhiteboardView = NEWhiteboardView(context)
    private var roomUuid: String

    init {
        // Required: the cast throws if the parameter map is null, or if roomUuid is missing or not
        // a String.
        roomUuid = creationParams?.get("roomUuid") as String

        // Optional: the color is applied only when an Int is given.
        val backgroundColor = creationParams?.get("backgroundColor") as Int?
        if (backgroundColor != null) {
            whiteboardView.setBackgroundColor(backgroundColor)
        }
    }

    override fun getView(): NEWhiteboardView {
        return whiteboardView
    }

    override fun dispose() {
        // Release any resources associated with the view
        val roomContext: NERoomContext? =
            NERoomKit.instance.getService(
                NERoomService::class.java,
            ).getRoomContext(roomUuid)
        // If no room context exists for roomUuid, nothing is reset.
        roomContext?.whiteboardController?.resetWhiteboardCanvas(whiteboardView)
    }
}
