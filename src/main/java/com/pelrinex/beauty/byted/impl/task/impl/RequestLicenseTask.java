/*
 * Initialises a RenderManager with the model and license paths on a background AsyncTask, then
 * checks the license helper's last error code. It returns 0 when that code is 0. It returns -7
 * when the context is gone, when the code is nonzero or when any step throws. In online license
 * mode, an init that fails asks the helper to refresh the license path before the error code is
 * checked.
 */
package com.pelrinex.beauty.byted.impl.task.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.util.Log;

import com.bytedance.labcv.effectsdk.RenderManager;
import com.pelrinex.beauty.byted.core.effect.EffectResourceHelper;
import com.pelrinex.beauty.byted.core.license.EffectLicenseHelper;
import com.pelrinex.beauty.byted.core.license.EffectLicenseProvider;
import com.pelrinex.beauty.byted.impl.task.PLVAbsAsyncTask;

import java.lang.ref.WeakReference;

/**
 * 请求License过程任务
 */
public class RequestLicenseTask extends PLVAbsAsyncTask<Object, Void> {

    private static final String TAG = RequestLicenseTask.class.getSimpleName();
    private final WeakReference<Context> contextWeakReference;

    public RequestLicenseTask(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    @Override
    protected Integer doInBackground(Object... objects) {
        Log.d(TAG, "beauty request license start");
        final Context context = contextWeakReference.get();
        if (context == null) {
            Log.e(TAG, "Init beauty failed, context is null");
            return -7;
        }
        try {
            final EffectResourceHelper resourceHelper = new EffectResourceHelper(context);
            final EffectLicenseHelper licenseHelper = EffectLicenseHelper.getInstance(context);
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final ConfigurationInfo info = am.getDeviceConfigurationInfo();
            // reqGlEsVersion holds the major version in its upper 16 bits, so 0x30000 means OpenGL
            // ES 3.0; e.g. 0x30002 for 3.2 passes, while 0x20000 for 2.0 does not.
            final boolean isES32Supported = info.reqGlEsVersion >= 0x30000;
            final String licensePath = licenseHelper.getLicensePath();
            RenderManager renderManager = new RenderManager();
            // The mode flag is true only for ONLINE_LICENSE, and the last argument passes GLES 3
            // support as 1 or 0.
            final int resultCode = renderManager.init(context, resourceHelper.getModelPath(), licensePath,
                    true,
                    (EffectLicenseProvider.LICENSE_MODE_ENUM.ONLINE_LICENSE == licenseHelper.getLicenseMode() ? true : false),
                    isES32Supported ? 1 : 0);
            // Result codes 0, -11 and 1 leave the path alone; any other result refreshes the
            // license path, and only in online mode.
            if (resultCode != 0 && resultCode != -11 && resultCode != 1 &&
                    EffectLicenseProvider.LICENSE_MODE_ENUM.ONLINE_LICENSE == licenseHelper.getLicenseMode()) {
                licenseHelper.updateLicensePath();
            }
            // Success is decided by the helper's error code, not by resultCode.
            if (licenseHelper.getLastErrorCode() != 0) {
                Log.e(TAG, "Init beauty failed, license failed, error code: " + licenseHelper.getLastErrorCode());
                return -7;
            }
            Log.d(TAG, "beauty request license success");
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Init beauty failed, request license failed");
            return -7;
        }
    }

    @Override
    public boolean isSuccess(Integer code) {
        return code != null && code == 0;
    }
}
