/*
 * Chat input-panel action that starts an audio or video consultation call. The constructor picks
 * the icon and label by type, and getPermission asks for the microphone, plus the camera for types
 * other than audio. Once permissions are granted, startAudioVideoCall opens a consultation
 * session. Its callback checks the video-call permission, then videoMemberList asks the server who
 * is in the room and opens the member picker only when no one else has joined.
 */
package com.dalritix.doctor_hepler.nim.action

import android.Manifest
import android.widget.Toast
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nim.uikit.common.util.sys.NetworkUtil
import com.netease.yunxin.nertc.ui.base.CallParam
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.consultation.ConsultationHelper
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.VideoRoomModel
import com.dalritix.doctor_hepler.nim.extention.AVChatType
import com.dalritix.doctor_hepler.nim.ui.SelectU2VideoCallActivity
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

/**
 * AUDIO gets the audio icon and audio-call label; every other type gets the video icon and
 * group-video label.
 */
class AVChatAction
/**
 * 构造函数
 */(private val avChatType: AVChatType) : BaseAction(if (AVChatType.AUDIO === avChatType) R.mipmap.audio else R.mipmap.icon_video, if (AVChatType.AUDIO === avChatType) R.string.input_panel_audio_call else R.string.input_panel_group_video_call) {


    override fun onClick() {

        super.onClick()
    }

    override fun getPermission(): Array<String> {
        return if (AVChatType.AUDIO === avChatType) arrayOf(Manifest.permission.RECORD_AUDIO) else arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    override fun onPermissionAccepted() {
        super.onPermissionAccepted()
        // Only audio calls check the network first; other types go straight to
        // startAudioVideoCall.
        if (avChatType === AVChatType.AUDIO) {
            if (NetworkUtil.isNetAvailable(activity)) {
                startAudioVideoCall(avChatType)
            } else {
                ToastHelper.showToast(activity, R.string.network_is_not_available)
            }
        } else {
            startAudioVideoCall(avChatType)
        }
    }


    fun startAudioVideoCall(avChatType: AVChatType) {
            val param = ArrayList<String>()
            param.add("1210000509")
            param.add("2110008724")
            param.add("1210000625")
            CallParam.CREATOR.createGroupCallParam(2, User.getSelf().id, param)
            val contactModel = Entity.getRecentContact(account)
            // Falls back to Entity.getMedicalId() when there is no recent contact or its initiatorId is
            // null; the checks below run only inside this callback.
            ConsultationHelper.startSession(contactModel?.initiatorId?:Entity.getMedicalId(),"5",{
                // Without the video-call permission a toast is shown and no member list is
                // fetched.
                if (!Entity.hasVideoCallPermissions()) {
                    Toast.makeText(activity, "您无 \"视频会诊\"权限", Toast.LENGTH_SHORT).show()
                    return@startSession
                }
                videoMemberList()


            })

    }

    fun videoMemberList() {
        // businessId is null when there is no recent contact model.
        val businessId = Entity.recentContactModel?.businessId
        ApiService.videoMemberList(businessId,object : ProgressDialogCallBack<List<VideoRoomModel>>(Utils.createProgress(activity)){
            override fun onSuccess(t: List<VideoRoomModel>?) {
                // Keeps members whose status is "join" other than self. If only self has joined,
                // the list is empty and the picker opens; if one other member has joined, the
                // earlier consultation counts as still running.
                val list = t?.filter { it.memberStatus=="join"&&it.userId!=User.getSelf().id }

                if ((list?.size?:0)>0){
                    Toast.makeText(activity,"您发起的视频会诊还未结束",Toast.LENGTH_SHORT).show()
                }else{
                    SelectU2VideoCallActivity.start(activity)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // A null exception ends here after the base class has handled it; otherwise its
                // message is shown.
                e?:return
                Utils.toast(e.message)
            }

        })
    }

}
