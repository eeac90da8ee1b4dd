/*
 * Builds POST requests whose replies are read as the Result envelope, for form, JSON and file
 * uploads alike. Each execute variant wraps the caller's type or callback in a proxy typed
 * Result<T>, so callers receive only the payload, and a nonzero code is treated as a failure.
 */
package com.dalritix.doctor_hepler.http.custome;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;

/**
 * @desc CustomPostRequest
 */
@SuppressWarnings("unchecked")
public class CustomPostRequest extends PostRequest {

    public CustomPostRequest(String url) {
        super(url);
    }

    /**
     * Adds nothing to the parent's behaviour; it only delegates.
     */
    @Override
    public PostRequest upJson(String json) {
        return super.upJson(json);
    }

    @Override
    public <T> Observable<T> execute(Type type) {
        return super.execute(new CallClazzProxy<Result<T>, T>(type) {
        });
    }

    @Override
    public <T> Observable<T> execute(Class<T> clazz) {
        return super.execute(new CallClazzProxy<Result<T>, T>(clazz) {
        });
    }

    @Override
    public <T> Disposable execute(CallBack<T> callback) {
        // Same anonymous subclass as above, so the proxy can recover Result<T>.
        return super.execute(new CallBackProxy<Result<T>, T>(callback) {
        });
    }
}
