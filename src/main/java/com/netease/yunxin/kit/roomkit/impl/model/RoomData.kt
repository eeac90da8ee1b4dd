/*
 * Holds the mutable state of one room: its identity, password, mute info, whiteboard, live and
 * waiting-room state, extra properties, lock flag, and member maps keyed by uuid and by RTC id.
 * Most observable fields use ObservableState delegates, whose callbacks publish a typed
 * RoomInfoChangeEvent with the old and new values through the inherited PropertyChangeRegistry.
 * The RoomStatesHolder overrides are the entry points for changes. Some of them store a one-shot
 * operator before assigning the observed value, so the operator is already in place when the event
 * fires. The lock flag is derived from the "lock" extra property and is recomputed on every
 * propertyHolder change.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.common.utils.removeWhen
import com.netease.yunxin.kit.roomkit.impl.live.RoomLiveInfo
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeRegistry
import kotlin.properties.Delegates

internal class RoomData constructor(
  roomUuid: String,
  roomName: String,
  password: String?,
  rtcCid: String?,
  remainingSeconds: Long,
  eventBuffMillis: Long,
  roomProperties: RoomProperties,
  roomExt: String?,
) : PropertyChangeRegistry<RoomInfoChangeEvent>(), RoomStatesHolder {
  // 主键，不可以改变
  val roomUuid: String

  // 房间密码，可以改变
  var password: String?

  // RTC 频道 ID，可以改变
  var rtcCid: String?

  // 事件缓冲时长
  var eventBuffMillis: Long

  // 云录制 ID
  var cloudRecordId: String? by ObservableState(roomProperties.record?.recordId) { old, new ->
    notifyPropertyChanged(RoomCloudRecordChange(this, old, new))
  }

  // 临时变量, 用于评估服务器云录制信息时使用
  private var _cloudRecordStateOperator: String? = null
  /**
   * The getter returns the stored operator and then clears it, so each value can be read only
   * once; a second read returns null until the setter is called again.
   */
  var cloudRecordStateOperator: String?
    get() {
      val operator = _cloudRecordStateOperator
      _cloudRecordStateOperator = null
      return operator
    }
    set(value) {
      _cloudRecordStateOperator = value
    }

  // 房间的有关属性
  // 房间名字
  var roomName: String by ObservableState(roomName) { old, new ->
    notifyPropertyChanged(RoomNameChange(this, old, new))
  }
  var roomExt: String? by ObservableState(roomExt) { old, new ->
    notifyPropertyChanged(RoomExtChange(this, old, new))
  }
  // 房间的剩余过期时间
  var remainingSeconds: Long by ObservableState(remainingSeconds) { old, new ->
    notifyPropertyChanged(RoomRemainingSecondsRenew(this, old, new))
  }

  /**
   * covertMuteDetailToRoomMuteInfo never returns null, so this starts as a non-null info even when
   * the room has no mute settings; in that case its fields are null.
   */
  var roomChatMute: RoomMuteInfo? by ObservableState(
    covertMuteDetailToRoomMuteInfo(roomProperties.mute?.chat, roomProperties.mute?.notifyExt)
  ) { old, new ->
    notifyPropertyChanged(RoomChatBanStateChange(this, old, new))
  }

  var roomAudioMute: RoomMuteInfo? by ObservableState(
    covertMuteDetailToRoomMuteInfo(roomProperties.mute?.audio, roomProperties.mute?.notifyExt)
  ) { old, new ->
    notifyPropertyChanged(RoomAudioBanStateChange(this, old, new))
  }

  var roomVideoMute: RoomMuteInfo? by ObservableState(
    covertMuteDetailToRoomMuteInfo(roomProperties.mute?.video, roomProperties.mute?.notifyExt)
  ) { old, new ->
    notifyPropertyChanged(RoomVideoBanStateChange(this, old, new))
  }

  var seatState: RoomSeatProperty? = roomProperties.roomSeat
  var sip: SipCidProperty? = roomProperties.sip
  var roomProfileState: RoomProfileProperty? = roomProperties.roomProfile

  /**
   * Delegates.notNull throws IllegalStateException if this is read before it is assigned, and
   * toString reads it too.
   */
  var localMember: LocalRoomMemberImpl by Delegates.notNull()
  // 房间内成员, uuid -> RoomMember
  val uid2members = LinkedHashMap<String, RoomMemberImpl>()
  // rtcid -> RoomMember
  val rtcId2members = LinkedHashMap<String, RoomMemberImpl>()
  // rtcid 存在时，但是用户还未加入房间时，数据缓存到这里
  val pendingJoinedRtcIds = hashSetOf<String>()

  var whiteboardChannelName: String? = roomProperties.whiteboard?.channelName
  /**
   * Plain field: setting it emits no event. Only updateWhiteboardSharingMember resolves it into
   * the observed member below.
   */
  var whiteboardSharingUuid: String? = null

  /**
   * This becomes null when the uuid is null or is not yet in uid2members, and that transition also
   * raises a whiteboard state event.
   */
  private var whiteboardSharingMember: RoomMemberImpl? by ObservableState(null) { old, new ->
    notifyPropertyChanged(RoomWhiteboardStateChange(this, old, new))
  }

  private var _whiteboardStateOperator: String? = null
  /**
   * Read-once like cloudRecordStateOperator: the getter hands the value out and then resets it to
   * null.
   */
  var whiteboardStateOperator: String?
    get() {
      val operator = _whiteboardStateOperator
      _whiteboardStateOperator = null
      return operator
    }
    set(value) {
      _whiteboardStateOperator = value
    }

  override var liveState: RoomLiveInfo? by ObservableState(roomProperties.live) { old, new ->
    notifyPropertyChanged(RoomLiveStateChange(this, old, new))
  }

  var chatroomState: ChatroomProperty? = roomProperties.chatroom

  /**
   * Falls back to a WaitingRoomProperty(false) when the server sent none, so this state is never
   * null.
   */
  override var waitingRoomState: WaitingRoomProperty by ObservableState(
    roomProperties.waitingRoom ?: WaitingRoomProperty(false)
  ) { old, new ->
    notifyPropertyChanged(RoomWaitingRoomStateChange(this, old, new))
  }

  /**
   * updateStates runs before the lock key is filtered out. This means a lock change raises its
   * RoomLockStateChange before any RoomPropertyChange for the same update.
   */
  override val propertyHolder =
    PropertyHolder(roomProperties.extraProperties) { old, new, changeDetail ->
      updateStates()
      // 锁定状态已通过 isLocked 单独通知，不再作为属性变更上报
      val predicate: (String) -> Boolean = { key -> key == "lock" }
      changeDetail.added.removeWhen(predicate)
      changeDetail.removed.removeWhen(predicate)
      changeDetail.updated.removeWhen(predicate)

      // Only notify property change when there is change to detail
      if (changeDetail.hasChange) {
        notifyPropertyChanged(RoomPropertyChange(this, old, new, changeDetail))
      }
    }

  /**
   * Must stay declared after propertyHolder: property initializers run in textual order, and
   * computeLockState reads propertyHolder, which would not yet be set if this came first.
   */
  var isLocked: Boolean by ObservableState(computeLockState()) { old, new ->
    notifyPropertyChanged(RoomLockStateChange(this, old, new))
  }

  /**
   * The init block runs after all the property initializers above, so propertyHolder already
   * exists when updateStates reads it.
   */
  init {
    this.roomUuid = roomUuid
    this.password = password
    this.rtcCid = rtcCid
    this.eventBuffMillis = eventBuffMillis
    updateStates()
  }

  fun getMember(uuid: String) = uid2members[uuid]

  /**
   * The RTC map is keyed by the string form of the id, so 12345L looks up "12345".
   */
  fun getMember(rtcId: Long) = rtcId2members[rtcId.toString()]

  fun hasMember(uuid: String) = uid2members.contains(uuid)

  fun hasMember(rtcId: Long) = rtcId2members.contains(rtcId.toString())

  override fun updateWhiteboardSharingInfo(uuid: String?, operator: String?) {
    whiteboardSharingUuid = uuid
    whiteboardStateOperator = operator
  }

  override fun updateWhiteboardSharingMember() {
    whiteboardSharingMember = uid2members[whiteboardSharingUuid]
  }

  /**
   * For server events, only the mute kinds flagged modified are replaced; the others keep their
   * current value. For other callers, all three are overwritten, and a null property yields infos
   * whose fields are all null.
   */
  override fun updateRoomBanState(it: MuteProperty?, isFromServerEvent: Boolean) {
    if (isFromServerEvent) {
      if (it?.chat?.modified == true) roomChatMute =
        covertMuteDetailToRoomMuteInfo(it.chat, it.notifyExt)
      if (it?.audio?.modified == true) roomAudioMute =
        covertMuteDetailToRoomMuteInfo(it.audio, it.notifyExt)
      if (it?.video?.modified == true) roomVideoMute =
        covertMuteDetailToRoomMuteInfo(it.video, it.notifyExt)
    } else {
      roomChatMute = covertMuteDetailToRoomMuteInfo(it?.chat, it?.notifyExt)
      roomAudioMute = covertMuteDetailToRoomMuteInfo(it?.audio, it?.notifyExt)
      roomVideoMute = covertMuteDetailToRoomMuteInfo(it?.video, it?.notifyExt)
    }
  }

  private fun covertMuteDetailToRoomMuteInfo(mute: MuteDetail?, notifyExt: String?): RoomMuteInfo {
    return RoomMuteInfo(
      mute?.mute,
      mute?.operatorUserUuid,
      mute?.modifyTime,
      notifyExt
    )
  }

  /**
   * The operator is stored before the record id so that it is already set when the
   * RoomCloudRecordChange callback fires.
   */
  override fun updateRecordId(recordId: String?, operator: String?) {
    cloudRecordStateOperator = operator
    cloudRecordId = recordId
  }

  override fun updateRoomName(roomName: String) {
    this.roomName = roomName
  }

  override fun updateRoomExt(roomExt: String?) {
    this.roomExt = roomExt
  }

  private fun updateStates() {
    isLocked = computeLockState()
  }

  /**
   * A lock property whose value is "1" gives true. "0", any other string, or a missing key gives
   * false.
   */
  private fun computeLockState(): Boolean {
    val lockLevel = propertyHolder.value["lock"]
    return lockLevel?.value == "1"
  }

  fun editor() = RoomDataEditor(this)

  override fun toString(): String {
    // Prints the whiteboard operator from its backing field rather than through the read-once
    // getter, so logging does not clear a pending operator.
    return "RoomData(roomUuid='$roomUuid', password=$password, rtcCid=$rtcCid, eventBuffMillis=$eventBuffMillis, cloudRecordId=$cloudRecordId, roomName='$roomName', roomExt=$roomExt, remainingSeconds=$remainingSeconds, sip=$sip, roomProfile=$roomProfileState, localMember=$localMember, uid2members=$uid2members, rtcId2members=$rtcId2members, pendingJoinedRtcIds=$pendingJoinedRtcIds, whiteboardSharingUuid=$whiteboardSharingUuid, whiteboardSharingMember=$whiteboardSharingMember, _whiteboardStateOperator=$_whiteboardStateOperator, whiteboardStateOperator=$_whiteboardStateOperator, roomChatMute=$roomChatMute" +
      ",roomAudioMute=$roomAudioMute" +
      ",roomVideoMute=$roomVideoMute" +
      " liveState=$liveState, propertyHolder=$propertyHolder, isLocked=$isLocked)"
  }
}
