// Stand-in for the Polyv live SDK (its com.pelrinex packages), written from the app's callers.
package com.pelrinex.foundationsdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Checks permissions; start() reports the grants as they stand and shows no prompt. */
public class PLVFastPermission {
    private static final PLVFastPermission INSTANCE = new PLVFastPermission();

    public static PLVFastPermission getInstance() {
        return INSTANCE;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context, List<String> permissions) {
        for (String p : permissions) {
            if (!hasPermission(context, p)) return false;
        }
        return true;
    }

    /**
     * The callback runs at once and on the caller's thread. The third list passed to
     * onPartialGranted is always empty, so, unlike the Polyv SDK, no permission is ever reported
     * as denied forever.
     */
    public void start(Activity activity, ArrayList<String> permissions, PLVOnPermissionCallback callback) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (String p : permissions) (hasPermission(activity, p) ? granted : denied).add(p);
        if (denied.isEmpty()) callback.onAllGranted();
        else callback.onPartialGranted(granted, denied, new ArrayList<>());
    }

    public void jump2Settings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
