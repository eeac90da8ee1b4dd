package com.dalritix.doctor_hepler.nim.ui

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.nos.NosService
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.netease.yunxin.nertc.ui.utils.dip2Px
import com.netease.yunxin.nertc.ui.utils.image.BlurCenterCorp
import com.netease.yunxin.nertc.ui.utils.image.RoundedCornersCenterCrop
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.zhouyou.http.callback.ProgressDialogCallBack

import java.util.Collections

/**
 * 加载头像（4dp圆角）和模糊背景图片
 *
 * @receiver 用户id
 * @param context      当前页面
 * @param imageView    头像ImageView
 * @param bgView       背景ImageView，可以为 null
 * @param defaultResId 默认头像
 */
fun <T : ImageView> String.loadAvatarByAccId1(
    context: Context,
    imageView: T,
    bgView: ImageView? = null,
    @DrawableRes defaultResId: Int
) {
    // The application context is used so the image requests are not bound to the Activity's
    // lifecycle.
    val applicationContext = context.applicationContext
    val thumbSize =
        applicationContext.resources.getDimension(R.dimen.avatar_max_size).toInt()
    // A null URL ends in the defaultResId set as placeholder and error.
    val loadAction: (String?) -> Unit = {
        Glide.with(applicationContext).asBitmap().load(it).transform(
            RoundedCornersCenterCrop(
                dip2Px(
                    4,
                    context
                )
            )
        ).apply(
            RequestOptions()
                .placeholder(defaultResId)
                .error(defaultResId)
                .override(thumbSize, thumbSize)
        ).into(imageView)
        // 加载头像背景图片
        bgView?.run {
            // The blurred background is loaded only when bgView is given, from the same URL as the
            // avatar.
            Glide.with(applicationContext).asBitmap().load(it).transform(
                BlurCenterCorp(
                    51,
                    3
                )
            ).into(bgView)
        }
    }

    // isSuccess only means the local cache had an avatar and a lookup started; it does not mean
    // the image loaded.
    var isSuccess = false
    val uInfo: NimUserInfo? =
        NIMClient.getService(UserService::class.java).getUserInfo(this)
    if ((uInfo != null) && uInfo.avatar != null) {
        isSuccess = true
        NIMClient.getService(NosService::class.java).getOriginUrlFromShortUrl(uInfo.avatar).setCallback(object :
            RequestCallbackWrapper<String?>() {
            // Runs whatever the result code is; a null URL shows the default avatar.
            override fun onResult(code: Int, avatarUrl: String?, exception: Throwable?) {
                loadAction(avatarUrl)
            }
        })
    }

    // If there is no cached user info or no avatar in it, the info for this one id is fetched from
    // the server.
    if (!isSuccess) {
        NIMClient.getService(UserService::class.java)
            .fetchUserInfo(Collections.singletonList(this)).setCallback(object :
                RequestCallbackWrapper<MutableList<NimUserInfo>?>() {
                override fun onResult(code: Int, nimUserInfos: MutableList<NimUserInfo>?, exception: Throwable?) {
                    loadAction(
                        nimUserInfos?.firstOrNull()?.avatar
                    )
                }
            })
    }
}

/**
 * Shows a progress dialog during the request and toasts the returned string on success.
 */
fun videoMemberChannel(channelId:String,userId:String,type:String, context: Activity){
    val progressDialog = Utils.createProgress(context)
    ApiService.videoMemberChannel(channelId, userId, type, object :ProgressDialogCallBack<String>(progressDialog){
        override fun onSuccess(t: String) {
             Utils.toast(t)
        }
    })
}
