/*
 * Builds GET requests whose replies are read as the Result envelope. Each execute variant wraps
 * the caller's target type or callback in a proxy typed Result<T>. The library then parses the
 * envelope and passes the caller only the T payload, with success decided by Result.isOk.
 */
package com.dalritix.doctor_hepler.http.custome;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.request.GetRequest;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;

/**
 * @desc CustomGetRequest
 */
@SuppressWarnings("unchecked")
public class CustomGetRequest extends GetRequest {

    public CustomGetRequest(String url) {
        super(url);
    }

    @Override
    public <T> Observable<T> execute(Type type) {
        // The empty braces create an anonymous subclass, so the Result<T> type arguments stay
        // visible to reflection.
        return super.execute(new CallClazzProxy<Result<T>, T>(type) {
        });
    }

    @Override
    public <T> Observable<T> execute(Class<T> type) {
        return super.execute(new CallClazzProxy<Result<T>, T>(type) {
        });
    }

    @Override
    public <T> Disposable execute(CallBack<T> callback) {
        return super.execute(new CallBackProxy<Result<T>, T>(callback) {
        });
    }
}
