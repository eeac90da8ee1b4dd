/*
 * Binds one video grid cell by holding its NERtcVideoView and avatar ImageView, both looked up
 * once from the item view by ID.
 */
package com.dalritix.doctor_hepler.nim.ui

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.netease.lava.nertc.sdk.video.NERtcVideoView
import com.dalritix.doctor_hepler.R

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var videoView: NERtcVideoView = itemView.findViewById<NERtcVideoView>(R.id.videoView)
    var avatar: ImageView = itemView.findViewById<ImageView>(R.id.avatar)
}
