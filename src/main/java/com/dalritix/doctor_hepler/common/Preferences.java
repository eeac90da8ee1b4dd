/*
 * Process-wide key-value store over the private SharedPreferences file "config". getInstance
 * lazily creates one instance, which holds a single Editor. Each put, remove and clear writes
 * through that editor and then calls commit, so the change is saved synchronously before the
 * method returns. Getters read straight from the SharedPreferences and return the caller's default
 * for a missing key.
 */
package com.dalritix.doctor_hepler.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalritix.doctor_hepler.DApplication;

import java.util.Set;

public class Preferences {

    private String SHARED_NAME = "config";
    private SharedPreferences share;
    private SharedPreferences.Editor editor;
    private static  Preferences instance;


    private Preferences(){
        share = DApplication.getContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        editor=share.edit();
    }
    /**
     * The outer null test skips locking once the instance exists. The inner test, under the class
     * lock, stops two threads that both passed the outer test from creating two instances.
     */
    public  static Preferences getInstance(){
        if(instance == null){
            synchronized (Preferences.class){
                if(instance == null){
                    instance= new Preferences();
                }
            }
        }
        return instance;
    }
    /**
     * 存放int
     * */
    public void putInt(String key,int val){
        editor.putInt(key, val);
        editor.commit();
    }
    /**
     * 取出int
     * */
    public int getInt(String key,int def){
        return share.getInt(key, def);
    }
    /**
     * 存放String
     * */
    public void putString(String key,String val){
        editor.putString(key, val);
        editor.commit();
    }

    public void putStringSet(String key, Set<String> stringSet){
        editor.putStringSet(key,stringSet);
        editor.commit();
    }
    /**
     * 取出String
     * */
    public String getString(String key,String def){
        return share.getString(key, def);
    }

    public Set<String> getStringSet(String key,Set<String> def){
        return share.getStringSet(key,def);
    }

    /**
     * A missing key yields "", while getString(key, def) lets the caller choose the default.
     */
    public String getString(String key){
        return share.getString(key, "");
    }
    /**
     * 存放Boolean
     * */
    public void putBoolean(String key,boolean val){
        editor.putBoolean(key, val);
        editor.commit();
    }
    /**
     * 取出Boolean
     * */
    public boolean getBoolean(String key,boolean def){
        return share.getBoolean(key, def);
    }

    /**
     * 存放Float
     * */
    public void putFloat(String key,float val){
        editor.putFloat(key, val);
        editor.commit();
    }
    /**
     * 取出Float
     * */
    public float getFloat(String key,float def){
        return share.getFloat(key, def);
    }
    /**
     * 存放long
     * */
    public void putLong(String key,long val){
        editor.putLong(key, val);
        editor.commit();
    }
    /**
     * 取出long
     * */
    public long getLong(String key,long def){
        return share.getLong(key, def);
    }

    /**
     * Removes every key in the "config" file, whoever wrote it.
     */
    public void clear(){
        editor.clear();
        editor.commit();
    }

    public void remove(String key){
        editor.remove(key);
        editor.commit();
    }

    public boolean contains(String key){
        return share.contains(key);
    }
}
