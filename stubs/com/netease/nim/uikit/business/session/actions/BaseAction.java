// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * One entry of a chat's actions bar. Its screen results come back through the chat screen: a
 * request code made with makeRequestCode carries the action's place in the bar.
 */
public abstract class BaseAction implements Serializable {
    /** The request code, within makeRequestCode, of the action's permission request. */
    public static final int REQUEST_PERMISSION = 0xff;

    private final int iconResId;
    private final int titleId;
    private transient Container container;
    private int index;
    /** How the chat screen shows the action; the app sets 1 for the end-consultation action. */
    protected int showType;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    /** Asks for getPermission() first when it is not yet granted, then runs onPermissionAccepted. */
    public void onClick() {
        String[] permissions = getPermission();
        if (permissions != null) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), p) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), permissions, makeRequestCode(REQUEST_PERMISSION));
                    return;
                }
            }
        }
        onPermissionAccepted();
    }

    public void onRequestPermissionsResult(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionDenied();
                return;
            }
        }
        onPermissionAccepted();
    }

    protected String[] getPermission() {
        return null;
    }

    protected void onPermissionAccepted() {
    }

    protected void onPermissionDenied() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    /** requestCode (0..255) with this action's place in the bar above it. */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & 0xffffff00) != 0) throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
