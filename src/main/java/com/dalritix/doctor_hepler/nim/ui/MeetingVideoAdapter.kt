/*
 * Drives a RecyclerView of meeting participants, where each row shows the local camera, a remote
 * user's video, or an avatar. Callers add and remove participants and change camera, microphone or
 * nickname state. Each change edits the shared mData list and then notifies the adapter, so only
 * the affected rows are redrawn. addUser and removeUser find a participant by list equality, but
 * the toggle methods compare uid.toString() with userId. A tap on a video cell passes that
 * participant to onItemClickListener.
 */
package com.dalritix.doctor_hepler.nim.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseRVAdapter
import com.dalritix.doctor_hepler.nim.UserStatusInfo
import com.dalritix.doctor_hepler.nim.VideoViewUtil

class MeetingVideoAdapter : BaseRVAdapter<UserStatusInfo, ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        super.onCreateViewHolder(parent, viewType)

        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.adapter_meeting_video, parent, false)

        return ViewHolder(view)
    }

    /**
     * Participants who are not self and whose isAccept is false or null get the avatar instead of
     * a video. For an accepted remote user, a null userId falls back to uid 0L.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, data: UserStatusInfo?) {
        holder.videoView.visibility = View.VISIBLE
        if (data?.isSelf == true) {
            VideoViewUtil.setupLocalVideo(holder.videoView, false)
            holder.avatar.visibility = View.GONE
        } else if (data?.isAccept == true) {
            VideoViewUtil.setupRemoteVideo(holder.videoView, data.userId?.toLong() ?: 0L, false)
            holder.avatar.visibility = View.GONE
        } else {
            holder.videoView.visibility = View.GONE
            holder.avatar.visibility = View.VISIBLE
        }

        holder.videoView.setOnClickListener {
            if (onItemClickListener != null) {
                // Reads the row's current position at tap time, so the click still reports the
                // right participant after earlier rows have been removed.
                val userStatusInfo = mData.getOrNull(holder.adapterPosition) ?: return@setOnClickListener
                // A null isAccept passes this check, so only an explicit false blocks the click.
                if (userStatusInfo.isAccept != false) {
                    onItemClickListener!!.onItemClick(userStatusInfo)
                }
            }
        }
    }

    fun addUser(user: UserStatusInfo) {
        if (mData == null) {
            mData = ArrayList()
        }
        // If the participant is already listed, only isAccept is copied onto the existing entry,
        // and nickname and flags stay as they were.
        val i = mData.indexOf(user)
        if (i == -1) {
            mData.add(user)
        } else {
            mData[i].isAccept = user.isAccept
        }
        notifyDataSetChanged()
    }

    fun removeUser(user: UserStatusInfo) {
        if (mData == null) {
            return
        }
        // The index is taken before removal, so notifyItemRemoved gets the row's old position.
        val i = mData.indexOf(user)
        if (i != -1) {
            mData.remove(user)
            notifyItemRemoved(i)
        }
    }

    /**
     * @param enable true:开启摄像头
     * @param self true:自己的摄像头
     */
    fun enableVideo(uid: Long, self: Boolean, enable: Boolean){
        // A remote lookup with uid 0 is ignored. With self true the uid is not used, and the first
        // isSelf entry is updated.
        if (mData == null || (self == false && uid == 0L))  return
        val iterator = mData.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val userStatusInfo = iterator.next()

            when{
                userStatusInfo != null && self == true && userStatusInfo.isSelf == self -> {
                    userStatusInfo.enableVideo = enable
                    // The loop stops at the first match, so index still holds that row's position.
                    // For example, a match on the third entry notifies position 2.
                    notifyItemChanged(index, userStatusInfo)
                    break
                }
                userStatusInfo != null && self == false && uid.toString() == userStatusInfo.userId  -> {
                    userStatusInfo.enableVideo = enable
                    notifyItemChanged(index, userStatusInfo)
                    break
                }
            }
            index++
        }
    }

    /**
     * @param enableMicrophone true:开启麦克风
     * @param self true:自己的麦克风
     */
    fun enableMicrophone(enableMicrophone:Boolean, uid:Long, self: Boolean){
        // Same matching rules as enableVideo. Only enableMicphone changes.
        if (mData == null || (!self && uid == 0L)) return
        val iterator = mData.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val userStatusInfo = iterator.next()

            when{
                userStatusInfo != null && self == true && userStatusInfo.isSelf ->{
                    userStatusInfo.enableMicphone = enableMicrophone
                    notifyItemChanged(index, userStatusInfo)
                    break
                }
                userStatusInfo != null && uid.toString() == userStatusInfo.userId && self == false ->{
                    userStatusInfo.enableMicphone = enableMicrophone
                    notifyItemChanged(index, userStatusInfo)
                    break
                }
            }
            index++
        }
    }

    fun updateNickName(uid: Long, nickName: String?){
        // Matching is by userId only, so the self row changes only if its userId equals
        // uid.toString().
        if (mData == null || uid == 0L) return
        val iterator = mData.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val userStatusInfo = iterator.next()

            if (userStatusInfo != null && uid.toString() == userStatusInfo.userId) {
                userStatusInfo.nickname = nickName
                notifyItemChanged(index, userStatusInfo)
                break
            }
            index++
        }
    }
}
