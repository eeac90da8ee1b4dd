package com.dalritix.doctor_hepler.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The stack of open activities, kept by MyActivityLifecycleCallbacks (added on create, removed on
 * destroy). The top of the stack is the activity created last.
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * The activity created last, or null when none is open.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * The last opened activity of the class, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T findActivity(Class<T> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return (T) activity;
            }
        }
        return null;
    }

    /**
     * Takes the activity off the stack and finishes it, unless it is finishing already or is
     * being recreated for a configuration change.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) return;
        activityStack.remove(activity);
        if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity of the class or of a subclass.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (cls.isInstance(activity)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes every open activity of exactly this class.
     */
    public void finishActivityByName(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().getName().equals(cls.getName())) {
                finishActivity(activity);
            }
        }
    }

    public boolean hasActivityByName(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().getName().equals(cls.getName())) return true;
        }
        return false;
    }

    /**
     * Finishes every open activity; the process keeps running.
     */
    public void exitApp() {
        List<Activity> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
