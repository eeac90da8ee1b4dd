/*
 * Works like Preferences as a committing singleton, but over the "FlutterSharedPreferences" file,
 * and each key passes through _prefix first. For example, putInt("count", 3) stores 3 under
 * "flutter.count", and getInt("count", 0) reads it back.
 */
package com.dalritix.doctor_hepler.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalritix.doctor_hepler.DApplication;

/**
 * 与Flutter共享的数据
 *
 * _prefix 统一定义字段
 */
public class PreferencesFlutter {

    /**
     * Prepended to the key in every put, get, remove and contains call, so changing it would make
     * entries already stored unreachable.
     */
    static String _prefix = "flutter.";

    private String SHARED_NAME = "FlutterSharedPreferences";
    private SharedPreferences share;
    private SharedPreferences.Editor editor;
    private static PreferencesFlutter instance;


    /**
     * Opens the file in private mode and keeps one editor that every write method reuses.
     */
    private PreferencesFlutter() {
        share = DApplication.getContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        editor = share.edit();
    }

    /**
     * Same double-checked lazy creation as Preferences.getInstance.
     */
    public static PreferencesFlutter getInstance() {
        if (instance == null) {
            synchronized (PreferencesFlutter.class) {
                if (instance == null) {
                    instance = new PreferencesFlutter();
                }
            }
        }
        return instance;
    }

    /**
     * 存放int
     */
    public void putInt(String key, int val) {
        editor.putInt(_prefix + key, val);
        editor.commit();
    }

    /**
     * 取出int
     */
    public int getInt(String key, int def) {
        return share.getInt(_prefix + key, def);
    }

    /**
     * 存放String
     */
    public void putString(String key, String val) {
        editor.putString(_prefix + key, val);
        editor.commit();
    }


    /**
     * 取出String
     */
    public String getString(String key, String def) {
        return share.getString(_prefix + key, def);
    }


    public String getString(String key) {
        // A missing key yields "".
        return share.getString(_prefix + key, "");
    }

    /**
     * 存放Boolean
     */
    public void putBoolean(String key, boolean val) {
        editor.putBoolean(_prefix + key, val);
        editor.commit();
    }

    /**
     * 取出Boolean
     */
    public boolean getBoolean(String key, boolean def) {
        return share.getBoolean(_prefix + key, def);
    }

    /**
     * 存放Float
     */
    public void putFloat(String key, float val) {
        editor.putFloat(_prefix + key, val);
        editor.commit();
    }

    /**
     * 取出Float
     */
    public float getFloat(String key, float def) {
        return share.getFloat(_prefix + key, def);
    }

    /**
     * 存放long
     */
    public void putLong(String key, long val) {
        editor.putLong(_prefix + key, val);
        editor.commit();
    }

    /**
     * 取出long
     */
    public long getLong(String key, long def) {
        return share.getLong(_prefix + key, def);
    }

    /**
     * Unlike the other writers, clear does not use _prefix: it empties the whole file, including
     * keys without the prefix.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    public void remove(String key) {
        editor.remove(_prefix + key);
        editor.commit();
    }

    public boolean contains(String key) {
        return share.contains(_prefix + key);
    }
}
