// Stand-in for RxEasyHttp (com.zhouyou.http), written from the app's callers.
package com.zhouyou.http.request;

import android.content.Context;
import android.os.Environment;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.DownloadProgressCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves the answer to savePath/saveName (by default the app's download folder and the URL's last
 * segment), reporting progress at most every 100 ms, then the saved file's path.
 */
public class DownloadRequest extends BaseRequest<DownloadRequest> {
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        super(url, "GET");
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    private File target(Call call) {
        File dir = savePath != null ? new File(savePath) : null;
        if (dir == null) {
            Context context = EasyHttp.getContext();
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) dir = context.getFilesDir();
        }
        dir.mkdirs();
        String name = saveName;
        if (name == null || name.isEmpty()) {
            HttpUrl u = call.request().url();
            name = u.pathSegments().get(u.pathSize() - 1);
            if (name.isEmpty()) name = "download_" + System.currentTimeMillis();
        }
        return new File(dir, name);
    }

    @Override
    public <T> Disposable execute(CallBack<T> callBack) {
        Observable<Object> source = Observable.create(emitter -> {
            Call call = newCall();
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                check(response);
                File file = target(call);
                ResponseBody body = response.body();
                long total = body.contentLength(), read = 0, last = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        read += n;
                        long now = System.currentTimeMillis();
                        if (now - last >= 100) {
                            last = now;
                            emitter.onNext(new long[]{read, total});
                        }
                    }
                }
                emitter.onNext(new long[]{read, total, 1});
                emitter.onNext(file.getAbsolutePath());
                emitter.onComplete();
            }
        });
        return deliver(source.subscribeOn(Schedulers.io()), callBack, x -> {
            if (!(callBack instanceof DownloadProgressCallBack)) return;
            DownloadProgressCallBack<T> progress = (DownloadProgressCallBack<T>) callBack;
            if (x instanceof long[]) {
                long[] p = (long[]) x;
                progress.update(p[0], p[1], p.length > 2);
            } else {
                progress.onComplete((String) x);
            }
        });
    }
}
