package com.netease.yunxin.kit.roomkit.api

import com.netease.yunxin.kit.roomkit.api.view.NEWhiteboardView

/**
 * 白板相关接口
 */
interface NERoomWhiteboardController : NEBaseController {

    /**
     * 返回当前共享白板的用户uuid
     */
    @Api
    fun getWhiteboardSharingUserUuid(): String

    /**
     * Start whiteboard share
     * @param callback Async result call back
     */
    @Api
    fun startWhiteboardShare(callback: NECallback<Unit>?)

    /**
     * Stop whiteboard share
     * @param callback Async result call back
     */
    @Api
    fun stopWhiteboardShare(callback: NECallback<Unit>?)

    /**
     * Stop member whiteboard share
     * @param userUuid User uuid to stop share
     * @param callback Async result call back
     */
    @Api
    fun stopMemberWhiteboardShare(userUuid: String, callback: NECallback<Unit>?)

    /**
     * Set whiteboard render canvas
     * @param view whiteboard view
     */
    @Api
    fun setupWhiteboardCanvas(view: NEWhiteboardView): Int

    /**
     * Reset whiteboard render view
     * @param view whiteboard view
     */
    @Api
    fun resetWhiteboardCanvas(view: NEWhiteboardView): Int

    /**
     * Lock camera with the given content size
     * @param width zoom width
     * @param height zoom height
     */
    @Api
    fun lockCameraWithContent(width: Int, height: Int): Int

    /**
     * Whether to allow operation
     * @param enable true to allow drawing
     */
    @Api
    fun setEnableDraw(enable: Boolean): Int

    /**
     * Set canvas background color
     * @param color Color for background
     */
    @Api
    fun setCanvasBackgroundColor(color: String): Int
}
