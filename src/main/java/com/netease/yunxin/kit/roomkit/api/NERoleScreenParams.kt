package com.netease.yunxin.kit.roomkit.api

import com.google.gson.annotations.SerializedName

/** 角色屏幕共享流信息参数 */
data class NERoleScreenParams(

    /** 辅流视频配置 */
    val videoProfile: String,

    /** 辅流视频帧率 */
    @SerializedName("fps") private var _fps: Int) {

  /**
   * Any fps given to the constructor is discarded, so fps reads 0.
   */
  init {
    // 构造时帧率总是重置为 0
    _fps = 0
  }

  val fps: Int
    get() = _fps
}
