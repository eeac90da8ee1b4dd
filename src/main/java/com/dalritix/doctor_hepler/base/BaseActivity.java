package com.dalritix.doctor_hepler.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.dalritix.doctor_hepler.DSplashActivity;

import org.simple.eventbus.EventBus;

import java.util.List;

/**
 * Base activity of most screens. Like BaseFragmentActivity it registers with EventBus, inflates
 * and binds getLayoutId, then calls init unless validateAppStatus has closed it. The inflated view
 * goes through setContentView(View), so BaseToolbarActivity can wrap it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        EventBus.getDefault().register(this);
        // Exceptions from the layout setup and from the subclass init are printed and swallowed.
        try {
            validateAppStatus();
            int layoutRes = getLayoutId();
            if (layoutRes != 0) {
                setContentView(getLayoutInflater().inflate(layoutRes, null));
                mUnbinder = ButterKnife.bind(this);
            }
            if (!isFinishing()) {
                init(savedInstanceState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An app status of -1 (the process was restarted without the splash screen) restarts the app
     * at DSplashActivity in a cleared task and closes this activity, whose init then doesn't run.
     * DSplashActivity skips it.
     */
    protected void validateAppStatus() {
        if (MyActivityLifecycleCallbacks.INSTANCE.getAppStatus() == MyActivityLifecycleCallbacks.STATUS_FORCE_KILLED) {
            Log.d(TAG, "validateAppStatus: restart");
            Intent intent = new Intent(this, DSplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    protected abstract void init(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    /**
     * Whether the screen may be closed by a swipe from the edge; off unless a screen says so.
     */
    protected boolean canDragBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /**
     * The back key's action; screens override it to step back inside the page first.
     */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    protected void setStatusBarLightMode(boolean lightMode) {
        if (lightMode) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
    }

    /**
     * True for a list that holds at least one item.
     */
    protected boolean listNotNo(List<?> list) {
        return list != null && !list.isEmpty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) {
            mUnbinder.unbind();
        }
    }
}
