// Stand-in for RxEasyHttp (com.zhouyou.http), written from the app's callers.
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request sent through EasyHttp's OkHttp client (its interceptors, timeout and retries, the URL
 * resolved against its base URL). The answer is read on an I/O thread, parsed with Gson into the
 * envelope and type that the proxy names, and handed to the callback on the main thread.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final Gson GSON = new Gson();

    protected final String url;
    protected final String method;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public R params(Map<String, String> params) {
        if (params != null) this.params.putAll(params);
        return (R) this;
    }

    /** The body to send, or null to send the params in the query string. */
    protected RequestBody body() {
        return null;
    }

    protected Call newCall() {
        HttpUrl parsed = HttpUrl.parse(url);
        HttpUrl full = parsed != null ? parsed : HttpUrl.get(EasyHttp.getInstance().getBaseUrl()).resolve(url);
        if (full == null) throw new IllegalArgumentException("bad url: " + url);
        RequestBody body = body();
        if (body == null) {
            HttpUrl.Builder b = full.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) b.addQueryParameter(e.getKey(), e.getValue());
            }
            full = b.build();
            if ("PUT".equals(method)) body = RequestBody.create(new byte[0], null);
        }
        Request request = new Request.Builder().url(full).method(method, body).build();
        return EasyHttp.getInstance().getOkHttpClient().newCall(request);
    }

    protected static void check(Response response) throws ApiException {
        if (!response.isSuccessful()) {
            throw new ApiException("HTTP " + response.code() + " " + response.message(), response.code());
        }
    }

    /** The answer's text, fetched on an I/O thread; network failures are retried as EasyHttp says. */
    private Observable<String> fetch() {
        return Observable.<String>create(emitter -> {
            Call call = newCall();
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                check(response);
                emitter.onNext(response.body().string());
                emitter.onComplete();
            }
        }).retry(EasyHttp.getInstance().getRetryCount(), e -> e instanceof IOException).subscribeOn(Schedulers.io());
    }

    /** A String data type receives the whole answer; any other is parsed, and a non-ok envelope fails with its code and message. */
    private static <T> ApiResult<T> parse(String json, Type envelope) throws Exception {
        ParameterizedType p = (ParameterizedType) envelope;
        if (p.getActualTypeArguments()[0] == String.class) {
            ApiResult<T> result = (ApiResult<T>) ((Class<?>) p.getRawType()).getDeclaredConstructor().newInstance();
            result.setData((T) json);
            return result;
        }
        ApiResult<T> result = GSON.fromJson(json, envelope);
        if (result == null) throw new ApiException("empty answer", -1);
        if (!result.isOk()) throw new ApiException(result.getMsg(), result.getCode());
        return result;
    }

    public <T> Disposable execute(CallBack<T> callBack) {
        return execute(new CallBackProxy<ApiResult<T>, T>(callBack) {
        });
    }

    public <T> Disposable execute(CallBackProxy<? extends ApiResult<T>, T> proxy) {
        Type type = proxy.getType();
        CallBack<T> callBack = proxy.getCallBack();
        return deliver(fetch().map(json -> BaseRequest.<T>parse(json, type)), callBack, r -> callBack.onSuccess(r.getData()));
    }

    public <T> Observable<T> execute(Type type) {
        return execute(new CallClazzProxy<ApiResult<T>, T>(type) {
        });
    }

    public <T> Observable<T> execute(Class<T> clazz) {
        return execute((Type) clazz);
    }

    public <T> Observable<T> execute(CallClazzProxy<? extends ApiResult<T>, T> proxy) {
        Type type = proxy.getType();
        return fetch().map(json -> BaseRequest.<T>parse(json, type).getData()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Starts the callback, then hands it each item, the error or the end on the main thread. */
    protected static <X, T> Disposable deliver(Observable<X> source, CallBack<T> callBack, Consumer<X> next) {
        callBack.onStart();
        DisposableObserver<X> observer = source.observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<X>() {
            @Override
            public void onNext(X x) {
                try {
                    next.accept(x);
                } catch (Exception e) {
                    throw Exceptions.propagate(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                callBack.onError(ApiException.handleException(e));
            }

            @Override
            public void onComplete() {
                callBack.onCompleted();
            }
        });
        if (callBack instanceof ProgressDialogCallBack) ((ProgressDialogCallBack<T>) callBack).setDisposable(observer);
        return observer;
    }
}
