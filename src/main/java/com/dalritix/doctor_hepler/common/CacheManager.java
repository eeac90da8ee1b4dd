/*
 * Keeps one CacheModel per preloaded list, keyed by its cache name, in a lazily made singleton.
 * cacheProLoadAll requests the first page of each list and writes the reply text into the preload
 * folder under the app cache directory, and clearProLoadCache deletes those files. Callers read a
 * stored page through getCache and getCacheProLoadPath. The disk part sums and empties the
 * internal and external cache folders by walking them recursively.
 */
package com.dalritix.doctor_hepler.common;

import android.text.format.Formatter;

import com.google.gson.Gson;
import com.dalritix.doctor_hepler.DApplication;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.FansModel;
import com.dalritix.doctor_hepler.model.User;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The preloaded first pages (patients, fans) that lists show before their own request returns,
 * and the size and clearing of the app's cache folders.
 */
public class CacheManager {
    private static CacheManager instance;
    /**
     * Only the two names put in the constructor are keys, so getCache returns null for any other
     * name.
     */
    private final Map<String, CacheModel> caches = new HashMap<>();

    private CacheManager() {
        caches.put(Entity.CACHE_PATIENT_LIST_NAME, new CacheModel(Entity.CACHE_PATIENT_LIST_NAME));
        caches.put(Entity.CACHE_DOCTOR_FANS_NAME, new CacheModel(Entity.CACHE_DOCTOR_FANS_NAME));
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) instance = new CacheManager();
        return instance;
    }

    public CacheModel getCache(String name) {
        return caches.get(name);
    }

    public String getCacheProLoadPath() {
        return new File(DApplication.getContext().getCacheDir(), Entity.CACHE_APP_DIR).getAbsolutePath();
    }

    /**
     * Fetches the first page of the patient and fan lists and stores them.
     */
    public void cacheProLoadAll() {
        User self = User.getSelf();
        // With no signed-in user nothing is requested, since the fan request needs the user's id.
        if (self == null) return;
        String dir = getCacheProLoadPath();
        // Both requests run in the background, so the files are written after this method returns,
        // in whichever order the replies arrive.
        ApiService.findPatientNew(Entity.getMedicalId(), null, 1, Entity.PAGE_SIZE, null, new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String s) {
                caches.get(Entity.CACHE_PATIENT_LIST_NAME).writeCache(dir, s);
            }
        });
        ApiService.getMedicalFans(self.getId(), "", 1, Entity.PAGE_SIZE, new ProgressDialogCallBack<List<FansModel>>(null) {
            @Override
            public void onSuccess(List<FansModel> list) {
                // The fan list is stored as JSON made by Gson, while the patient reply is stored
                // as the raw string.
                caches.get(Entity.CACHE_DOCTOR_FANS_NAME).writeCache(dir, new Gson().toJson(list));
            }
        });
    }

    public void clearProLoadCache() {
        String dir = getCacheProLoadPath();
        for (CacheModel model : caches.values()) model.clearCache(dir);
    }

    /**
     * The size of the internal and external cache folders, e.g. "1.20 MB".
     */
    public String getCacheFileSize() {
        long size = 0;
        // A missing external cache folder gives null, which sizeOf counts as 0.
        for (File dir : cacheDirs()) size += sizeOf(dir);
        return Formatter.formatFileSize(DApplication.getContext(), size);
    }

    /**
     * Empties the cache folders, then calls back.
     */
    public void clearCacheDisk(Callback callback) {
        for (File dir : cacheDirs()) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) for (File child : children) delete(child);
        }
        // The folders themselves stay and only their contents are removed; the callback then runs
        // on the same thread.
        if (callback != null) callback.call();
    }

    private File[] cacheDirs() {
        return new File[]{DApplication.getContext().getCacheDir(), DApplication.getContext().getExternalCacheDir()};
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // A folder's size is the sum of its children, taken recursively; a folder whose listing is
        // null counts as 0.
        if (children != null) for (File child : children) size += sizeOf(child);
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Children go before the folder, since a folder that still holds files can't be deleted.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
