/*
 * Stores and reads one cached text file, named after the cache and encoded in UTF-8, inside a
 * folder the caller passes on each call.
 */
package com.dalritix.doctor_hepler.common;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One preloaded reply, kept as a text file named after the cache in the preload folder.
 */
public class CacheModel {
    private final String name;

    public CacheModel(String name) {
        this.name = name;
    }

    /**
     * The stored text, or null when nothing is stored.
     */
    public String readCache(String dir) {
        File file = new File(dir, name);
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            // The whole file goes into one array sized from its length, and the loop repeats
            // because a single read may return fewer bytes.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            // If the stream ends early, only the bytes read are decoded.
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void writeCache(String dir, String text) {
        // Null or empty text leaves any earlier file in place.
        if (TextUtils.isEmpty(text)) return;
        File folder = new File(dir);
        // The folder is created when missing; if that fails, nothing is written.
        if (!folder.isDirectory() && !folder.mkdirs()) return;
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e("writeCache " + name + ": " + e.getMessage());
        }
    }

    public void clearCache(String dir) {
        new File(dir, name).delete();
    }
}
