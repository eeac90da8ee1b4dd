/*
 * Holds the live state of one room member and turns each state change into a typed event sent
 * through the inherited PropertyChangeRegistry. Most mutable fields are delegated to
 * ObservableState, whose set callback receives the old and new values and emits the matching
 * change event. Operator records supply who caused audio, video, screen-share and whiteboard
 * changes. RTC channel presence, audio connectivity and the ban flags are derived from other
 * fields rather than set directly.
 */
package com.netease.yunxin.kit.roomkit.impl.model

import com.netease.yunxin.kit.common.utils.removeWhen
import com.netease.yunxin.kit.roomkit.api.NEClientType
import com.netease.yunxin.kit.roomkit.impl.utils.MemberUtil
import com.netease.yunxin.kit.roomkit.impl.utils.ObservableState
import com.netease.yunxin.kit.roomkit.impl.utils.PropertyChangeRegistry
import com.netease.yunxin.kit.roomkit.impl.utils.RoomLog

/**
 * Constructor arguments only seed the initial values; rtcUid, avatar and nameOperator are plain
 * vars, so changing them emits no event.
 */
internal open class RoomMemberImpl(
    val userUuid: String,
    var rtcUid: String?,
    userName: String,
    override var avatar: String? = null,
    role: RoomRole,
    audioOn: Boolean = false,
    videoOn: Boolean = false,
    inRtcChannelOnServerSide: Boolean = false,
    inChatroom: Boolean = false,
    sharingScreen: Boolean = false,
    sharingWhiteboard: Boolean = false,
    properties: Map<String, NERoomPropertyValue>? = null,
    override val clientType: NEClientType = NEClientType.UNKNOWN,
    ext: String?,
    override var nameOperator: String? = null
) : PropertyChangeRegistry<MemberPropertyChangeEvent>(),
    RoomMemberStatesHolder {

    companion object {
        private const val TAG = "RoomMember"
    }

    override val uuid: String = userUuid

    /**
     * The event reads nameOperator at the moment of the change, so nameOperator must be assigned
     * before name for the event to report who renamed the member.
     */
    override var name: String by ObservableState(
        userName,
        set = { old, new ->
            notifyPropertyChanged(
                UserNameChange(
                    this,
                    old,
                    new,
                    nameOperator
                )
            )
        }
    )

    override var role: RoomRole by ObservableState(
        role,
        set = { old, new -> notifyPropertyChanged(RoleChange(this, old, new)) }
    )

    /**
     * The operator is looked up by the target state, so the operator for that value must be
     * recorded before isAudioOn is flipped; the same order holds for video, screen share and
     * whiteboard.
     */
    override var isAudioOn: Boolean by ObservableState(
        audioOn,
        set = { old, new ->
            notifyPropertyChanged(
                AudioStateChange(
                    this,
                    old,
                    new,
                    audioStateOperatorRecord.get(new)
                )
            )
        }
    )

    /**
     * Keyed by the boolean state it led to, so the operator for turning audio on is kept apart
     * from the operator for turning it off.
     */
    override val audioStateOperatorRecord: OperatorRecord<Boolean> = OperatorRecord()
    override var isVideoOn: Boolean by ObservableState(
        videoOn,
        set = { old, new ->
            notifyPropertyChanged(
                VideoStateChange(
                    this,
                    old,
                    new,
                    videoStateOperatorRecord.get(new)
                )
            )
        }
    )

    override var ext: String? by ObservableState(
        ext,
        set = { old, new -> notifyPropertyChanged(MemberExtChange(this, old, new)) }
    )

    override val videoStateOperatorRecord: OperatorRecord<Boolean> = OperatorRecord()

    /**
     * Only half of the RTC presence; it emits no event itself and instead recomputes
     * isInRtcChannel.
     */
    override var isInRtcChannelOnServerSide: Boolean by ObservableState(
        inRtcChannelOnServerSide,
        set = { old, new ->
            RoomLog.i(
                toShortString(),
                "member rtc channel state changed on server side: $old -> $new"
            )
            updateIsInRtcChannelState()
        }
    )

    /**
     * Always starts false whatever the server reports, so a new member is not counted as in the
     * RTC channel until the client side also reports presence.
     */
    override var isInRtcChannelOnClientSide: Boolean by ObservableState(
        false,
        set = { old, new ->
            RoomLog.i(
                toShortString(),
                "member rtc channel state changed on client side: $old -> $new"
            )
            updateIsInRtcChannelState()
        }
    )

    /**
     * Set only by updateIsInRtcChannelState as server AND client flags. Example: server true and
     * client false gives false; when the client flag becomes true this turns true and emits
     * RtcInOutStateChange(false, true).
     */
    override var isInRtcChannel: Boolean by ObservableState(
        false,
        set = { old, new ->
            notifyPropertyChanged(RtcInOutStateChange(this, old, new))
        }
    )

    /**
     * Starts as an empty MemberMuteInfo but may be set to null, which is why every field passed to
     * the event is read null-safely.
     */
    final override var chatMute: MemberMuteInfo? by ObservableState(
        MemberMuteInfo(),
        set = { old, new ->
            RoomLog.i(TAG, "chatMute: this:$this,$old -> $new")
            notifyPropertyChanged(
                ChatBanStateChange(
                    this,
                    old?.mute,
                    new?.mute,
                    new?.duration,
                    new?.notifyExt,
                    new?.operatorUserUuid
                )
            )
        }
    )

    final override var audioMute: MemberMuteInfo? by ObservableState(
        MemberMuteInfo(),
        set = { old, new ->
            RoomLog.i(TAG, "audioMute: this:$this,$old -> $new")
            notifyPropertyChanged(
                AudioBanStateChange(
                    this,
                    old?.mute,
                    new?.mute,
                    new?.duration,
                    new?.notifyExt,
                    new?.operatorUserUuid
                )
            )
        }
    )

    final override var videoMute: MemberMuteInfo? by ObservableState(
        MemberMuteInfo(),
        set = { old, new ->
            RoomLog.i(TAG, "videoMute: this:$this,$old -> $new")
            notifyPropertyChanged(
                VideoBanStateChange(
                    this,
                    old?.mute,
                    new?.mute,
                    new?.duration,
                    new?.notifyExt,
                    new?.operatorUserUuid
                )
            )
        }
    )

    /**
     * Ban flags, expiry times and durations are recomputed from the current mute info on every
     * read, so they never go stale and emit no events of their own.
     */
    override val isChatBanned: Boolean
        get() = MemberUtil.getBannedState(chatMute)

    override val chatBanExpireTime: Long
        get() = MemberUtil.getBannedExpireTime(chatMute)

    override val tempChatBannedDuration: Long
        get() = MemberUtil.getBannedDuration(chatMute)

    override val isAudioBanned: Boolean
        get() = MemberUtil.getBannedState(audioMute)

    override val audioBanExpireTime: Long
        get() = MemberUtil.getBannedExpireTime(audioMute)

    override val tempAudioBannedDuration: Long
        get() = MemberUtil.getBannedDuration(audioMute)

    override val isVideoBanned: Boolean
        get() = MemberUtil.getBannedState(videoMute)

    override val videoBanExpireTime: Long
        get() = MemberUtil.getBannedExpireTime(videoMute)

    override val tempVideoBannedDuration: Long
        get() = MemberUtil.getBannedDuration(videoMute)

    /**
     * Must stay below the RTC flag declarations, because it reads their delegates, and those
     * delegates must already be initialized when this block runs.
     */
    init {
        updateIsInRtcChannelState()
    }

    override var isInChatroom: Boolean by ObservableState(
        inChatroom,
        set = { old, new ->
            notifyPropertyChanged(ChatroomInOutStateChange(this, old, new))
        }
    )

    override var isSharingScreen: Boolean by ObservableState(
        sharingScreen,
        set = { old, new ->
            notifyPropertyChanged(
                ScreenShareStateChange(
                    this,
                    old,
                    new,
                    screenShareStateOperatorRecord.get(new)
                )
            )
        }
    )

    override val screenShareStateOperatorRecord: OperatorRecord<Boolean> = OperatorRecord()

    override var isSharingWhiteboard: Boolean by ObservableState(
        sharingWhiteboard,
        set = { old, new ->
            notifyPropertyChanged(
                WhiteboardShareStateChange(
                    this,
                    old,
                    new,
                    whiteboardShareStateOperatorRecord.get(new)
                )
            )
        }
    )

    override val whiteboardShareStateOperatorRecord: OperatorRecord<Boolean> = OperatorRecord()

    /**
     * Refreshes isAudioConnected first, then removes the audioDisconnected key from all three
     * change lists so it is not reported twice. Example: an update that only sets
     * audioDisconnected to "1" emits AudioConnectedChange(true, false), leaves the detail with no
     * change and emits no MemberPropertyChange.
     */
    override val propertyHolder =
        PropertyHolder(properties) { old, map, detail ->
            updateStates()
            // the audio connection flag is reported through isAudioConnected instead
            val predicate: (Map.Entry<String, NERoomPropertyHolder>) -> Boolean = {
                it.key == "audioDisconnected"
            }
            detail.added.removeWhen(predicate)
            detail.removed.removeWhen(predicate)
            detail.updated.removeWhen(predicate)
            if (detail.hasChange) {
                notifyPropertyChanged(MemberPropertyChange(this, old, map, detail))
            }
        }

    /**
     * Builds a new map of plain string values from the holder on each access.
     */
    override val properties: Map<String, String>
        get() = propertyHolder.value.mapValues { it.value.value }

    /**
     * Declared after propertyHolder because its initial value reads the holder's properties.
     */
    override var isAudioConnected by ObservableState(
        computeAudioConnected(),
        set = { o, n ->
            notifyPropertyChanged(AudioConnectedChange(this, o, n))
        }
    )

    /**
     * Returns a new editor bound to this member each time it is called.
     */
    fun editor() = RoomMemberStatesEditor(this)

    fun toShortString(): String {
        return "RoomMember($uuid, $name)"
    }

    /**
     * Called from both flag setters and from init, so the combined flag follows every change to
     * either side.
     */
    private fun updateIsInRtcChannelState() {
        isInRtcChannel = isInRtcChannelOnServerSide && isInRtcChannelOnClientSide
    }

    private fun updateStates() {
        isAudioConnected = computeAudioConnected()
    }

    /**
     * A missing key or any value other than "1" counts as connected. Example: absent gives true,
     * "0" gives true, "1" gives false.
     */
    private fun computeAudioConnected(): Boolean {
        return propertyHolder.value["audioDisconnected"]?.value != "1"
    }
}
