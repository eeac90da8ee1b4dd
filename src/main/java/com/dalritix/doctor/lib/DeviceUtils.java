/*
 * Static helpers that read device, OS and package facts for the rest of the app: locale, fields of
 * android.os.Build, an app's version name and code through PackageManager, a system property read
 * through reflection, and the installed WebView version. None of them keeps state, so each call
 * reads fresh values. The new-device check chains three helpers: a manufacturer test, a property
 * read through getBuildVersion, and a test that the read came back empty.
 */
package com.dalritix.doctor.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getDisplayId() {
        return Build.DISPLAY;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * Four Build fields joined by single spaces in the order brand, device, model, release; a null
     * field is printed as the word null by string concatenation.
     */
    public static String getPhoneDetail() {
        return getPhoneBrand() + " " + getDeviceName() + " " + getPhoneModel() + " " + getVersionRelease();
    }

    public static String getDeviceBoard() {
        return Build.BOARD;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAppVersion(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Starts as the package name, so when the package is not installed the caller gets the
        // package name back in place of a version name.
        String version = packageName;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getAppVersionCode(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // -1 is what callers get when the package lookup fails.
        int versionCode = -1;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isHonorNewDevice() {
        // True only when the manufacturer matches and the property read in isHonorOldDevice comes
        // back empty, which also covers every case where getBuildVersion fails.
        return isHonorDevice() && !isHonorOldDevice();
    }

    private static boolean isHonorDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }

    private static boolean isHonorOldDevice() {
        String version = getBuildVersion("ro.build.version.emui");
        return isHonorDevice() && !TextUtils.isEmpty(version);
    }

    /**
     * Calls the static SystemProperties.get(String) through reflection, so the Class object passed
     * as the invoke target is ignored. Any failure is logged and leaves the empty string as the
     * result, so callers cannot tell a missing property from a failed read.
     */
    public static String getBuildVersion(String key) {
        String version = "";
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", String.class);
            version = (String) getMethod.invoke(classType, key);
        } catch (ClassNotFoundException e) {
            Log.e("HONOR", "getBuildVersion ClassNotFoundException" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e("HONOR", "getBuildVersion NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("HONOR", "getBuildVersion IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e("HONOR", "getBuildVersion InvocationTargetException" + e.getMessage());
        } catch (Exception e) {
            Log.e("HONOR", "getBuildVersion Exception" + e.getMessage());
        }
        Log.i("HONOR", "getBuildVersion: " + version);
        return version;
    }

    /**
     * Returns an empty string when the WebView package is not installed or the lookup throws,
     * because every exception is caught here.
     */
    public static String getWebViewVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = null;
            pInfo = context.getPackageManager().getPackageInfo("com.google.android.webview", 0);
            if (pInfo != null) {
                versionName = pInfo.versionName;
                Log.d(TAG, "versionName = " + versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
