/*
 * Bound service that, once IM login completes, listens for custom notifications and turns each one
 * into event-bus posts and, by push type, a system-overlay dialog. A client binds, gets a
 * NoticeBinder and calls loginIM; the login callback registers commandObserver, and
 * destroyObserveNotification later unregisters that same observer instance. Every notification
 * first posts a sign-list update and a message refresh, then its JSON content is parsed into
 * PushNotification and the pushType chooses the dialog text. Confirming a dialog runs the action
 * for that type, such as opening a web page or posting a fragment for another component to start.
 */
package com.dalritix.doctor_hepler.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.model.PushNotification;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.nim.NIMHelper;
import com.dalritix.doctor_hepler.notice.MessageNoticeFragment;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;

import org.simple.eventbus.EventBus;

/**
 * Describe: 消息服务
 */
public class NoticeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder calls back into this one service instance,
        // so all of them share the same observer.
        return new NoticeBinder();
    }

    /**
     * 登录IM
     */
    private void loginIM() {
        // Registration happens only inside the callback given to NIMHelper.loginNIM, so it waits
        // until the helper reports that login has finished.
        NIMHelper.loginNIM(() -> observeNotification(true));
    }

    /**
     * 销毁监听
     */
    public void destroyObserveNotification() {
        observeNotification(false);
    }

    /**
     * True registers and false unregisters the one commandObserver field; because the same
     * reference is passed both times, the false call removes what the true call added. With no
     * current user, or a user without medical info, the call is skipped in both directions.
     */
    private void observeNotification(boolean enable) {
        User self = User.getSelf();
        if (self != null && self.getUserMedicalInfo() != null) {
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, enable);
        }
    }

    /**
     * Kept in a final field so that registering and unregistering use the same reference.
     */
    private final Observer<CustomNotification> commandObserver = notification -> {
        //签约列表更新
        EventBus.getDefault().post("TAG_SIGN_LIST_UPDATE", "TAG_SIGN_LIST_UPDATE");
        // The two event-bus posts above and below run before parsing, so they fire even when the
        // content has an unknown type or parses to nothing.
        String content = notification.getContent();
        messageRefresh();
        PushNotification pushNotification = JSON.parseObject(content, PushNotification.class);
        // A null parse result or a missing pushType shows no dialog; "showScanPatient" and any
        // unlisted type also show nothing.
        if (pushNotification != null && pushNotification.getPushType() != null) {
            switch (pushNotification.getPushType()) {
                case "phoneConsult":
                    showNoticeDialog(this, "您有新的电话问诊消息", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                case "videoConsult":
                    showNoticeDialog(this, "您有新的视频问诊消息", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;

                case "imageTextConsult":
                    showNoticeDialog(this, "您有新的图文问诊消息", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                case "feedback_1":
                    // The dialog text comes from the notification itself, and confirming opens the
                    // notification's URL in AgentWebActivity.
                    showNoticeDialog(this, pushNotification.getPushcontent(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AgentWebActivity.start(NoticeService.this, pushNotification.getUrl(), null);
                        }
                    });
                    break;
                case "prescription":
                    showNoticeDialog(this, "您有处方单审核未通过", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    break;
                case "showScanPatient":
                    break;
                case "signSuccess":
                    // Uses pushcontent when present and falls back to content; confirming starts
                    // MessageNoticeFragment only when Utils.isAuth() returns true.
                    showNoticeDialog(this, pushNotification.getPushcontent() == null ? pushNotification.getContent() : pushNotification.getPushcontent(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isAuth()) {
                                startFragment(MessageNoticeFragment.newInstance(pushNotification));
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 通知弹窗
     */
    private void showNoticeDialog(Context context, String text, View.OnClickListener listener) {
        // The dialog is built on the service context. A null text leaves the layout's own title
        // text unchanged.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_notice);
        if (text != null) {
            QMUISpanTouchFixTextView tvTitle = dialog.findViewById(R.id.tv_title);
            tvTitle.setText(text);
        }
        View tvCancel = dialog.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        View tvOk = dialog.findViewById(R.id.tv_ok);
        // Cancel only dismisses, while OK dismisses first and then runs the caller's listener if
        // one was given.
        tvOk.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        Window window = dialog.getWindow();
        // Before Android 8 the second setType overrides the first, so the window ends as
        // TYPE_SYSTEM_ALERT; from Android 8 it is TYPE_APPLICATION_OVERLAY. A system
        // window type is what lets a dialog show from a Service context, and it needs overlay
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    /**
     * Inner class so that bound clients can reach the service's private loginIM through it.
     */
    public class NoticeBinder extends Binder {
        public void loginIM() {
            NoticeService.this.loginIM();
        }

        public void destroyObserveNotification() {
            NoticeService.this.destroyObserveNotification();
        }

    }

    final void startFragment(QMUIFragment fragment) {
        // Hands the fragment to any subscriber on the START_FRAGMENT tag, which must do the actual
        // navigation.
        EventBus.getDefault().post(fragment, "START_FRAGMENT");
    }

    private void messageRefresh() {
        // The same string is posted as both the event and its tag, so subscribers match on that
        // tag.
        EventBus.getDefault().post("MSG_REFRESH", "MSG_REFRESH");
    }

}
