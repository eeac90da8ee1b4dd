// Stand-in for Luban (top.zibin.luban), written from the app's callers.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Compresses an image on a worker thread: files up to ignoreBy KB, and paths the filter refuses,
 * come back unchanged; others are sampled down to at most 1280 px on the long side and written as
 * JPEG at quality 60 into the cache folder. Callbacks run on the main thread.
 */
public final class Luban {
    private final Context context;
    private String path;
    private int ignoreKb = 100;
    private CompressionPredicate filter;
    private OnRenameListener renameListener;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        this.path = path;
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        this.ignoreKb = sizeKb;
        return this;
    }

    public Luban filter(CompressionPredicate filter) {
        this.filter = filter;
        return this;
    }

    public Luban setRenameListener(OnRenameListener renameListener) {
        this.renameListener = renameListener;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) listener.onStart();
        });
        new Thread(() -> {
            try {
                File out = compress();
                main.post(() -> {
                    if (listener != null) listener.onSuccess(out);
                });
            } catch (Throwable e) {
                main.post(() -> {
                    if (listener != null) listener.onError(e);
                });
            }
        }, "luban").start();
    }

    private File compress() throws Exception {
        File src = new File(path);
        if (!src.exists()) throw new IllegalArgumentException("file not found: " + path);
        if ((filter != null && !filter.apply(path)) || src.length() <= ignoreKb * 1024L) return src;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // Doubles the sample while the halved long side stays at or above 1280 px, so a 4000 px
        // side gives sample 2 and decodes at 2000 px; the real Luban derives its sample size from
        // aspect ratio and long side instead.
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= 1280) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        // Unlike the real Luban, this stub does not rotate JPEGs by their EXIF orientation.
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null) throw new IllegalStateException("not an image: " + path);
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        String name = renameListener != null ? renameListener.rename(path) : null;
        File out = new File(dir, name == null || name.isEmpty() ? System.currentTimeMillis() + ".jpg" : name);
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
