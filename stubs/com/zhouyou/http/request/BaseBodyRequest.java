// Stand-in for RxEasyHttp (com.zhouyou.http), written from the app's callers.
package com.zhouyou.http.request;

import com.zhouyou.http.body.ProgressResponseCallBack;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request that may carry a body: a JSON text, a multipart form when files are added (the params
 * as its fields), a url-encoded form for POST, else the params go in the query string.
 */
@SuppressWarnings("unchecked")
public abstract class BaseBodyRequest<R extends BaseBodyRequest<R>> extends BaseRequest<R> {
    private final List<MultipartBody.Part> files = new ArrayList<>();
    private String json;

    protected BaseBodyRequest(String url, String method) {
        super(url, method);
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public R params(String key, File file, ProgressResponseCallBack callBack) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = RequestBody.create(file, MediaType.parse(type != null ? type : "application/octet-stream"));
        files.add(MultipartBody.Part.createFormData(key, file.getName(), callBack == null ? body : withProgress(body, callBack)));
        return (R) this;
    }

    @Override
    protected RequestBody body() {
        if (json != null) return RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        if (!files.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) b.addFormDataPart(e.getKey(), e.getValue());
            }
            for (MultipartBody.Part part : files) b.addPart(part);
            return b.build();
        }
        if (!"POST".equals(method)) return null;
        FormBody.Builder f = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) f.add(e.getKey(), e.getValue());
        }
        return f.build();
    }

    /** Reports the bytes written so far as the body goes out, on the sending thread. */
    private static RequestBody withProgress(RequestBody body, ProgressResponseCallBack callBack) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        callBack.onResponseProgress(written, total, written == total);
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
