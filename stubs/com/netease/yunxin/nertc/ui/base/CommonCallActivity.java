// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.yunxin.nertc.nertcvideocall.model.JoinChannelCallBack;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.impl.NERTCVideoCallImpl;
import com.netease.yunxin.nertc.ui.utils.PermissionTipDialog;

/**
 * Base of a call screen: takes the CallParam it was opened with (or, reopened without one, the
 * current call's), shows the subclass's layout, and runs the call actions on the kit's call.
 */
public abstract class CommonCallActivity extends AppCompatActivity {
    public static final String PARAM_KEY = "call_param";

    private final NERTCVideoCallImpl videoCall = NERTCVideoCallImpl.get();
    private CallParam callParam;
    private NERTCCallingDelegate delegate;
    private boolean localMuteAudio, localMuteVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallParam param = getIntent().getParcelableExtra(PARAM_KEY);
        callParam = param != null ? param : videoCall.getCallParam();
        if (callParam == null) {
            finish();
            return;
        }
        configWindow();
        setContentView(provideLayoutId());
        delegate = provideRtcDelegate();
        videoCall.addDelegate(delegate);
        videoCall.prepareRtc();
        doOnCreate(savedInstanceState);
    }

    public abstract int provideLayoutId();

    public abstract NERTCCallingDelegate provideRtcDelegate();

    public void configWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public void doOnCreate(Bundle savedInstanceState) {
    }

    public CallParam getCallParam() {
        return callParam;
    }

    public NERTCVideoCallImpl getVideoCall() {
        return videoCall;
    }

    /** Hook for the screen's delegate once this side is in the RTC channel. */
    public void onJoinChannel(String accId, long uid, String channelName, long rtcChannelId) {
    }

    public void doCall(JoinChannelCallBack callback, String extraInfo) {
        videoCall.call(callParam, extraInfo, callback);
    }

    public void doGroupCall(JoinChannelCallBack callback) {
        videoCall.groupCall(callParam, callback);
    }

    public void doAccept(JoinChannelCallBack callback) {
        videoCall.accept(callback);
    }

    public void doReject(RequestCallback<Void> callback) {
        videoCall.reject(callback);
    }

    public void doCancel(RequestCallback<Void> callback) {
        videoCall.cancel(callback);
    }

    public void doHangup(RequestCallback<Void> callback) {
        videoCall.hangup(callback);
    }

    public void doLeave() {
        videoCall.hangup(null);
    }

    public void doMuteAudio() {
        localMuteAudio = !localMuteAudio;
        NERtcEx.getInstance().muteLocalAudioStream(localMuteAudio);
    }

    public void doMuteVideo() {
        localMuteVideo = !localMuteVideo;
        NERtcEx.getInstance().muteLocalVideoStream(localMuteVideo);
    }

    public boolean isLocalMuteAudio() {
        return localMuteAudio;
    }

    public boolean isLocalMuteVideo() {
        return localMuteVideo;
    }

    public void doSwitchCamera() {
        NERtcEx.getInstance().switchCamera();
    }

    public void doConfigSpeaker(boolean enable) {
        NERtcEx.getInstance().setSpeakerphoneOn(enable);
    }

    public boolean isSpeakerOn() {
        return NERtcEx.getInstance().isSpeakerphoneOn();
    }

    /** Shows why camera and microphone are needed; cancelling it runs onCancel. */
    public PermissionTipDialog showPermissionDialog(Runnable onCancel) {
        PermissionTipDialog dialog = new PermissionTipDialog(this, onCancel);
        dialog.show();
        return dialog;
    }

    /** Stops hearing the call and closes; the subclass hangs up when finishCall is set. */
    public void releaseAndFinish(boolean finishCall) {
        videoCall.removeDelegate(delegate);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoCall.removeDelegate(delegate);
    }
}
