/*
 * Serializable per-participant call state: identity, nickname, mic and camera flags, self flag,
 * large-view flag and join time.
 */
package com.dalritix.doctor_hepler.nim

import java.io.Serializable

class UserStatusInfo : Serializable {
     var userId: String? = null
     var isAccept = false
     var isMaxVideoView = false
     var nickname: String? = null
     var enableVideo = false
     var isSelf = false
     var joinRoomTimeStamp: Long = 0
     var enableMicphone = false

     /**
      * Hash and equality use userId alone, so two entries for one user match in sets and maps even
      * when their flags differ.
      */
     override fun hashCode(): Int {
          return userId?.hashCode() ?: 0
     }

     override fun equals(other: Any?): Boolean {
          if (this === other) return true
          if (javaClass != other?.javaClass) return false
          other as UserStatusInfo
          if (userId != other.userId) return false
          return true
     }
}
