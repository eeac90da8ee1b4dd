/*
 * Backs the grid of call participants: the constructor list is copied into dataSource, and each
 * row shows a member's nickname and avatar plus, depending on item.state, a loading GIF, a live
 * video surface with a mute indicator, or a status text. Callers change the list through the
 * append, replace, update and remove methods, most of which then send the matching RecyclerView
 * notification; writing to dataSource directly skips those notifications. Tapping another member's
 * row asks for a partial rebind that only refreshes the mute indicator. Tapping a row's video
 * surface hands that row's item to listener.
 */
package com.dalritix.doctor_hepler.nim.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCVideoCall
import com.netease.yunxin.nertc.ui.base.fetchNicknameByTeam
import com.netease.yunxin.nertc.ui.group.GroupMemberItem
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.CallbackZ

/**
 * The constructor list is only copied in init, so later changes to that list do not reach the
 * adapter.
 */
class GroupMemberAdapter1(
    private val context: Context,
    private val currentAccId: String?,  // 当前用户id
    private val source: MutableList<GroupMemberItem>? = null
) : RecyclerView.Adapter<GroupMemberItemViewHolder>() {
    private val layoutId: Int = R.layout.layout_view_group_item_member // 布局文件id

    /**
     * Public and mutable; the activity reads it to filter, invite and check for the last remaining
     * member, so it must stay in step with what the grid shows.
     */
    var dataSource: MutableList<GroupMemberItem> // 数据源

    init {
        dataSource = ArrayList()
        dataSource.clear()
        if (source != null) {
            dataSource.addAll(source)
        }
    }
    /**
     * Called with getItem(layoutPosition) when a row's video surface is tapped, so it can receive
     * null when that position is out of range.
     */
    var listener:CallbackZ? = null
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GroupMemberItemViewHolder {
        val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return GroupMemberItemViewHolder(itemView)
    }

    // payloads 有可能有多个，多次调用了 notifyItemChanged
    override fun onBindViewHolder(
        holder: GroupMemberItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind. A non-empty one comes from the row-tap
        // notifyItemChanged, and then only the mute indicator's selected state is refreshed,
        // leaving the video surface as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // 这里修改view的属性
            val item = getItem(position) ?: return
            holder.getView<View>(R.id.ivEnableVoice).isSelected = item.isMute
        }
    }

    /**
     * Lays the row out for states 0 to 4; any other state value changes no visibility, so a
     * recycled row keeps whatever the previous item set.
     */
    override fun onBindViewHolder(holder: GroupMemberItemViewHolder, position: Int) {
        val item = getItem(position) ?: return
        val ivAvatar =
            holder.getView<ImageView>(com.netease.nim.uikit.R.id.ivAvatar)
        val ivLoading =
            holder.getView<ImageView>(R.id.ivLoading)
        val ivEnableVoice = holder.getView<View>(R.id.ivEnableVoice)
        val tvNickname = holder.getView<TextView>(R.id.tvNickname)
        val tvStateTip =
            holder.getView<TextView>(R.id.tvStateTip)
        val videoViewSurface =
            holder.getView<NERtcVideoView>(R.id.videoViewSurface)

        // 点击非自己的条目时刷新一次
        holder.itemView.setOnClickListener {
            // The listener is replaced on each bind so the closure sees this row's current item;
            // the local member's own row does not react.
            if (!item.isSelf) {
                // The position is read at click time. The item itself is not changed here;
                // the payload only triggers the partial bind.
                val clickPosition = holder.adapterPosition
                if (clickPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(clickPosition, "mute_remote_audio")
                }
            }
        }
        videoViewSurface.setOnClickListener {
            // The position is read at tap time, so the item passed follows moves or removals made
            // after binding.
            listener?.call(getItem(holder.layoutPosition))
        }

        // A null groupId is passed to the nickname lookup as an empty string.
        val accId = item.accId

        // 设置用户昵称
        fetchNicknameByTeam(accId, item.groupId?:"")  {
            tvNickname.text = it
        }

        // 加载头像
        item.accId.loadAvatarByAccId1(
            context,
            ivAvatar,
            defaultResId = R.mipmap.icon_doctor_def
        )
        // State 0 is what convertData gives every member except the current user: an animated
        // loading image over the avatar, with no video and no mute icon.
        if (item.state == 0) {
            Glide.with(context).asGif().load(R.mipmap.icon_log).into(ivLoading)
            ivLoading.visibility = View.VISIBLE
            videoViewSurface.visibility = View.INVISIBLE
            tvStateTip.visibility = View.GONE
            ivEnableVoice.visibility = View.GONE
            ivAvatar.visibility = View.VISIBLE
        } else if (item.state == 1) {
            // State 1: the surface is visible only while videoLive is true; the mute icon is
            // hidden for the local member and otherwise selected when isMute.
            ivLoading.visibility = View.GONE
            videoViewSurface.visibility =
                if (item.videoLive) View.VISIBLE else View.INVISIBLE
            tvStateTip.visibility = View.GONE
            if (item.isSelf) {
                ivEnableVoice.visibility = View.GONE
            } else {
                ivEnableVoice.visibility = View.VISIBLE
                ivEnableVoice.isSelected = item.isMute
            }

            // Only the local member with live video is bound to the local preview; everyone else,
            // including the local member with video off, is bound as a remote view by accId. SDK
            // exceptions are printed and the row is still shown.
            try {
                if (item.isSelf && item.videoLive) {
                    NERTCVideoCall.sharedInstance().setupLocalView(videoViewSurface)
                    videoViewSurface.setZOrderMediaOverlay(false) ;
                } else {
                    NERTCVideoCall.sharedInstance().setupRemoteView(
                        videoViewSurface,
                        item.accId
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ivAvatar.visibility = View.GONE
        } else if (item.state == 2 || item.state == 3) {
            // States 2 and 3 share one layout and differ only in the tip text: 3 shows
            // avchat_has_hangup and 2 shows avchat_no_pick_up.
            ivLoading.visibility = View.GONE
            videoViewSurface.visibility = View.GONE
            tvStateTip.visibility = View.VISIBLE
            tvStateTip.setText(
                if (item.state == 3) R.string.avchat_has_hangup else R.string.avchat_no_pick_up
            )
            ivEnableVoice.visibility = View.GONE
            ivAvatar.visibility = View.VISIBLE
        } else if (item.state == 4) {
            // State 4 shows the reject text, with the avatar in place of video.
            ivLoading.visibility = View.GONE
            videoViewSurface.visibility = View.GONE
            tvStateTip.visibility = View.VISIBLE
            tvStateTip.setText(R.string.avchat_has_reject)
            ivEnableVoice.visibility = View.GONE
            ivAvatar.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    /**
     * Returns null instead of throwing for any position outside 0..size-1, such as
     * RecyclerView.NO_POSITION (-1).
     */
    fun getItem(position: Int): GroupMemberItem? {
        if (dataSource.size > position && position >= 0) {
            return dataSource[position]
        }
        return null
    }

    /**
     * Duplicate accIds are not checked. With refresh=false nothing is notified, so the activity
     * follows it with updateItemData, which notifies only the matching row.
     */
    fun appendAndRefresh(extraData: MutableList<GroupMemberItem>, refresh: Boolean = true) {
        dataSource.addAll(extraData)
        if (refresh) {
            notifyDataSetChanged()
        }
    }

    fun refresh(extraData: MutableList<GroupMemberItem>) {
        dataSource.clear()
        dataSource.addAll(extraData)
        notifyDataSetChanged()
    }

    fun clear() {
        dataSource.clear()
        notifyDataSetChanged()
    }

    /**
     * 更新单个条目信息
     *
     * @param accId    用户id
     * @param muteVideo 是否不开启视频
     * @param muteAudio 是否静音
     * @param state    用户呼叫状态
     */
    fun updateItemData(
        accId: String,
        muteVideo: Boolean? = null,
        muteAudio: Boolean? = null,
        state: Int? = null,
    ) {
        // Null arguments leave that field unchanged, and muteVideo is stored inverted, e.g.
        // muteVideo=true sets videoLive=false. Every row with the accId is updated and notified,
        // not only the first.
        dataSource.forEachIndexed { index, it ->
            if (it.accId == accId) {
                muteAudio?.let { ma ->
                    it.isMute = ma
                }
                muteVideo?.let { l ->
                    it.videoLive = !l
                }
                state?.let { s ->
                    it.state = s
                }
                notifyItemChanged(index)
            }
        }
    }

    /**
     * The whole list is scanned, so the last matching index wins; only that one entry is removed,
     * and an absent accId does nothing.
     */
    fun removeForAccId(accId: String) {
        var remove = -1
        dataSource.forEachIndexed { index, groupMemberItem ->
            if (groupMemberItem.accId == accId) {
                remove = index
            }
        }
        if (remove == -1) {
            return
        }
        notifyItemRemoved(remove)
        dataSource.removeAt(remove)
        // Rebinds the rows that moved up. For example, removing index 1 of 5 leaves 4 items and
        // rebinds positions 1..3 (count 4-1=3).
        notifyItemRangeChanged(remove, dataSource.size - remove)
    }

    /**
     * Matching is by accId only, so a stale copy of an item still refreshes the current row.
     */
    fun refreshView(clickModel: GroupMemberItem) {
        dataSource.forEachIndexed { i, it ->
            if (it.accId == clickModel.accId) {
                notifyItemChanged(i)
            }
        }
    }
    fun refreshView(accId: String) {
        dataSource.forEachIndexed { i, it ->
            if (it.accId == accId) {
                notifyItemChanged(i)
            }
        }
    }

    /**
     * Each id goes through removeForAccId with its own notifications; ids that are not present are
     * skipped.
     */
    fun removeForAccIds(assIds: MutableList<String>) {
        assIds.forEach {
            removeForAccId(it)
        }
    }

    /**
     * Allows `accId in adapter` checks and compares accId only.
     */
    operator fun contains(accId: String): Boolean {
        return dataSource.any { it.accId == accId }
    }
}
