/*
 * Base activity for QMUI fragment hosts. onCreate turns on the light status bar, registers on the
 * default EventBus and restarts the app if the lifecycle tracker reports a forced kill. It then
 * sets the subclass layout, binds ButterKnife and calls init, while onDestroy reverses the bus
 * registration and the binding. getResources forces the font scale back to 1, so the system font
 * size setting does not enlarge text here.
 */
package com.dalritix.doctor_hepler.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.dalritix.doctor_hepler.DSplashActivity;

import org.simple.eventbus.EventBus;

public abstract class BaseFragmentActivity extends QMUIFragmentActivity {

    private static final String TAG = "BaseFragmentActivity";
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        EventBus.getDefault().register(this);
        // Exceptions from the layout setup and from the subclass init are printed and the activity
        // is finished.
        try {
            // finish() in protectApp does not stop this method, so the layout and init below still
            // run after the restart is sent.
            validateAppStatus();
            int layoutRes = getLayoutId();
            if (layoutRes != 0) {
                setContentView(layoutRes);
                mUnbinder = ButterKnife.bind(this);
            }
            init(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void validateAppStatus() {
        Log.d(TAG, "validateAppStatus: ");
        int appStatus = MyActivityLifecycleCallbacks.INSTANCE.getAppStatus();
        // An app status of STATUS_FORCE_KILLED restarts the app at DSplashActivity in a cleared
        // task and closes this activity.
        if (appStatus == MyActivityLifecycleCallbacks.STATUS_FORCE_KILLED) {
            protectApp();
        }
    }

    private void protectApp() {
        Log.d(TAG, "protectApp: ");
        Intent intent = new Intent(this, DSplashActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the existing back stack, so the splash screen
        // becomes the root of a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    protected abstract void init(Bundle savedInstanceState);

    /**
     * 获得视图布局id
     *
     * @return
     */
    protected abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources only to trigger its font-scale reset.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public Resources getResources() {
        // Example: a system font scale of 1.3 makes the check below true, and the defaults put in
        // its place have a scale of 1, so later calls skip the update.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected int getContextViewId() {
        return 0;
    }

    protected void onPermissionAccepted() {

    }

    protected void onPermissionDenied() {
    }
}
