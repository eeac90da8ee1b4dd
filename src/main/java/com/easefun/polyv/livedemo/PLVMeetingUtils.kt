/*
 * Logs a presenter into a channel through one shared scene login manager, then uses the channel
 * type in the login result to ask for camera and microphone permissions and open one of two
 * streaming activities. Control runs from loginStreamer into the listener's onLoginSuccess, then
 * through requireStreamerPermissionThenRun, which runs the launch task once the permissions are
 * held. A failed launch or an unsupported channel type goes back into the same listener's
 * onLoginFailed, which shows a toast. The caller's context must be an Activity, because both the
 * permission request and the launches cast it to one.
 */
package com.easefun.polyv.livedemo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.View
import com.easefun.polyv.livecommon.module.config.PLVLiveChannelConfigFiller
import com.easefun.polyv.livecommon.module.utils.PLVToast
import com.easefun.polyv.livecommon.ui.widget.PLVConfirmDialog
import com.easefun.polyv.livestreamer.scenes.PLVLSLiveStreamerActivity
import com.easefun.polyv.streameralone.scenes.PLVSAStreamerAloneActivity
import com.pelrinex.foundationsdk.permission.PLVFastPermission
import com.pelrinex.foundationsdk.permission.PLVOnPermissionCallback
import com.pelrinex.livescenes.config.PLVLiveChannelType
import com.pelrinex.livescenes.feature.login.IPLVSceneLoginManager
import com.pelrinex.livescenes.feature.login.PLVSceneLoginManager
import com.pelrinex.livescenes.feature.login.model.PLVLoginVO
import java.net.UnknownHostException

/**
 * 工具类，开发者不用关注该类
 */
object PLVMeetingUtils {

    /**
     * One instance held by the singleton object and reused by every loginStreamer call.
     */
    private var loginManager = PLVSceneLoginManager()

    //region 会议直播登录、权限申请、错误提示解析

    /**
     * 登录并启动会议直播-主讲页面
     *
     * @param context 上下文
     * @param channelId 频道号
     * @param password 登录密码
     * @param nick 用户昵称
     */
    @JvmStatic
    fun loginStreamer(context: Context, channelId: String, password: String, nick: String?) {
        // The login manager reports back through this listener, so every success and failure path
        // below runs inside these callbacks.
        loginManager.loginStreamerNew(channelId, password, object : IPLVSceneLoginManager.OnStringCodeLoginListener<PLVLoginVO>() {
            override fun onLoginSuccess(loginVO: PLVLoginVO?) {
                // 记录当前进直播间的状态
                PLVLiveChannelConfigFiller.setLiveStreamingWhenLogin(loginVO?.isLiveStatus ?: false)
                // 昵称最终使用用户传入的nick，如果nick为空，则使用后台配置的昵称
                val actualNick = nick ?: loginVO?.teacherNickname ?: ""
                // 会议直播类型（含纯音频）
                val channelTypeNew = loginVO?.liveChannelTypeNew
                // 摄像头权限需求判定，仅当纯音频标记为N时才需要摄像头权限
                val requestCameraPermission = "N" == loginVO?.isOnlyAudio
                // If loginVO is null, channelTypeNew is null too, so neither type matches and
                // control falls to the unsupported-type branch.
                if (PLVLiveChannelType.PPT == channelTypeNew) {
                    // 申请权限
                    requireStreamerPermissionThenRun(requestCameraPermission, true, context) {
                        // loginVO is non-null here, because this branch is only reached when the
                        // type read from it matched.
                        val launchResult = PLVLSLiveStreamerActivity.launchStreamer(
                            context as Activity, loginVO!!.channelId, loginVO.interactUid, actualNick, loginVO.teacherAvatar,
                            loginVO.teacherActor, loginVO.getRole(), loginVO.colinMicType, true, requestCameraPermission, true
                        )
                        // A failed launch is reported through the two-argument onLoginFailed,
                        // which forwards an empty code.
                        if (!launchResult.isSuccess) {
                            onLoginFailed(launchResult.errorMessage, launchResult.error)
                        }
                    }
                } else if (PLVLiveChannelType.ALONE == channelTypeNew) {
                    // 申请权限
                    requireStreamerPermissionThenRun(true, true, context) {
                        // The solo streaming scene always asks for both camera and microphone,
                        // whatever the audio-only flag says.
                        val launchResult = PLVSAStreamerAloneActivity.launchStreamer(
                            context as Activity, loginVO!!.channelId, loginVO.interactUid, actualNick,
                            loginVO.teacherAvatar, loginVO.teacherActor, loginVO.channelName, loginVO.getRole(), loginVO.colinMicType
                        )
                        if (!launchResult.isSuccess) {
                            onLoginFailed(launchResult.errorMessage, launchResult.error)
                        }
                    }
                } else {
                    // Covers every other type, including a null type.
                    val errorMessage = context.resources.getString(R.string.plv_scene_login_toast_streamer_no_support_type)
                    onLoginFailed(errorMessage, Throwable(errorMessage))
                }
            }

            override fun onLoginFailed(msg: String, throwable: Throwable) {
                // Because the code is empty, neither of the code-specific log lines below fires
                // for this path.
                onLoginFailed(msg, "", throwable)
            }

            override fun onLoginFailed(msg: String, code: String?, throwable: Throwable) {
                throwable.printStackTrace()
                // The fixed network message, when there is one, replaces the server message. For
                // example, an UnknownHostException shows the network text rather than msg.
                val throwMessage: String? = parseThrowableToMessage(throwable)
                val showMessage = if (throwMessage != null) throwMessage else msg
                PLVToast.Builder.context(context).setText(showMessage).build().show()
                // The code only picks a debug log line; the toast has already been shown either
                // way.
                if ("password is wrong" == code) {
                    Log.d(TAG, "onLoginFailed: 保利威密码错误")
                } else if ("channel not exist" == code) {
                    Log.d(TAG, "onLoginFailed: 保利威频道不存在")
                }
            }
        })
    }

    /**
     * 请求权限
     * - 请求创建会议直播所需权限，在所请求权限全部授予时run
     * 例如：请求创建视频会议，则需要摄像头和麦克风权限
     *
     * @param requestCamera 是否请求摄像头权限
     * @param requestAudio 是否请求麦克风权限
     * @param context 上下文
     * @param runnable 权限满足后执行的任务
     */
    private fun requireStreamerPermissionThenRun(
        requestCamera: Boolean,
        requestAudio: Boolean,
        context: Context,
        runnable: Runnable
    ) {
        // Builds the list of permissions to ask for. For example, requestCamera false and
        // requestAudio true gives only RECORD_AUDIO.
        val permissions = arrayListOf<String>()
        if (requestCamera) permissions.add(Manifest.permission.CAMERA)
        if (requestAudio) permissions.add(Manifest.permission.RECORD_AUDIO)
        // If nothing is requested, or everything requested is already held, the task runs at once
        // and no system prompt appears.
        if (permissions.isEmpty() || PLVFastPermission.hasPermission(context, permissions)) {
            runnable.run()
            return
        }
        // The context is cast to Activity because the permission request needs one.
        PLVFastPermission.getInstance().start(context as Activity, permissions, object : PLVOnPermissionCallback {
            override fun onAllGranted() {
                runnable.run()
            }

            override fun onPartialGranted(
                grantedPermissions: ArrayList<String>,
                deniedPermissions: ArrayList<String>,
                deniedForeverP: ArrayList<String>
            ) {
                // Both camera and microphone are checked again here, whether or not each one was
                // requested.
                val cameraPermissionGranted = PLVFastPermission.hasPermission(context, Manifest.permission.CAMERA)
                val audioPermissionGranted = PLVFastPermission.hasPermission(context, Manifest.permission.RECORD_AUDIO)
                if (cameraPermissionGranted && audioPermissionGranted) {
                    runnable.run()
                    return
                }
                // The denied-permission text depends on what is still missing. For example, camera
                // granted and microphone denied gives the microphone-only text.
                var deniedPermsText = "摄像头和麦克风"
                if (cameraPermissionGranted) deniedPermsText = "麦克风" else if (audioPermissionGranted) deniedPermsText = "摄像头"
                PLVLoginStreamerConfirmDialog(context)
                    .setTitle(deniedPermsText + "权限被禁止")
                    .setContent("参与直播需要" + deniedPermsText + "权限，请前往系统设置开启权限")
                    .setLeftButtonText("取消")
                    .setLeftBtnListener(object : PLVConfirmDialog.OnClickListener() {
                        override fun onClick(dialog: DialogInterface, v: View) {
                            dialog.dismiss()
                        }
                    })
                    .setRightButtonText("前往设置")
                    .setRightBtnListener(object : PLVConfirmDialog.OnClickListener() {
                        override fun onClick(dialog: DialogInterface, v: View) {
                            // Opens the system settings page and then closes the dialog; the
                            // launch task is not run from here.
                            PLVFastPermission.getInstance().jump2Settings(context)
                            dialog.dismiss()
                        }
                    })
                    .show()
            }
        })
    }

    /**
     * 解析 Throwable 异常，针对特定异常类型输出固定提示信息
     *
     * @param throwable 异常信息
     * @return 返回异常对应的固定提示信息，如果没有则返回 null
     */
    private fun parseThrowableToMessage(throwable: Throwable): String? {
        // Only an unknown-host failure maps to the fixed network message. Any other throwable
        // returns null, so the caller shows its own message instead.
        if (throwable is UnknownHostException) {
            return "当前网络不可用，请检查网络设置"
        } else return null
    }
    //endregion

    internal class PLVLoginStreamerConfirmDialog(context: Context) : PLVConfirmDialog(context) {
        /**
         * Replaces the base dialog's layout with the streamer-login confirm layout.
         */
        override fun layoutId(): Int {
            return R.layout.plv_login_streamer_confirm_window_layout
        }

        override fun dialogWidthInDp(): Float {
            // Fixes the dialog width at 260dp.
            return 260f
        }
    }

    /**
     * Log tag used by the failure callback's debug lines.
     */
    internal var TAG = PLVMeetingUtils::class.java.simpleName
}
