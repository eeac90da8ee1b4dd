/*
 * Holds a role's screen-share stream settings; Gson fills the private fps field from the "fps"
 * key.
 */
package com.netease.yunxin.kit.roomkit.api

import com.google.gson.annotations.SerializedName

/** 角色屏幕共享流信息参数 */
data class NERoleScreenParams(

    /** 辅流视频配置 */
    val videoProfile: String,

    /** 辅流视频帧率 */
    @SerializedName("fps") private var _fps: Int) {

  val fps: Int
    get() = _fps
}
