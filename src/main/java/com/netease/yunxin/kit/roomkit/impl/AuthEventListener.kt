/*
 * Ends the room with LOGIN_STATE_ERROR on any auth event other than LOGGED_IN or TOKEN_EXPIRED, so
 * an expired token alone keeps the room open.
 */
package com.netease.yunxin.kit.roomkit.impl

import com.netease.yunxin.kit.roomkit.api.NERoomEndReason
import com.netease.yunxin.kit.roomkit.api.service.NEAuthEvent
import com.netease.yunxin.kit.roomkit.api.service.NEAuthListener

class AuthEventListener(private val roomContext: RoomContextImpl) : NEAuthListener {
  override fun onAuthEvent(evt: NEAuthEvent) {
    if (evt != NEAuthEvent.LOGGED_IN && evt != NEAuthEvent.TOKEN_EXPIRED) {
      roomContext.shutdown(NERoomEndReason.LOGIN_STATE_ERROR)
    }
  }
}
