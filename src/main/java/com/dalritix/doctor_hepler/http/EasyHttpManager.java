package com.dalritix.doctor_hepler.http;

import android.app.Application;

import com.ihsanbal.logging.LoggingInterceptor;
import com.orhanobut.logger.Logger;
import com.dalritix.doctor_hepler.http.custome.HttpManager;
import com.dalritix.doctor_hepler.http.custome.Result;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.body.ProgressResponseCallBack;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.request.DeleteRequest;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.Map;

/**
 * Process-wide wrapper around EasyHttp. Every request method wraps the callback in
 * CallBackProxy<Result<T>, T>, so the response is parsed as the Result envelope and only its data
 * reaches the caller.
 */
public class EasyHttpManager {

    private static EasyHttpManager sInstance;

    /**
     * There is no lazy creation because an Application is needed, so any call before
     * init(Application) throws IllegalAccessError.
     */
    public static EasyHttpManager getInstance() {
        if (sInstance != null) return sInstance;
        throw new IllegalAccessError("the EasyHttpManager is not initialized; please call EasyHttpManager.initial(Application) in your application.");
    }

    /**
     * EasyHttp.init must run before EasyHttp.getInstance() is configured. Interceptors are added
     * in order: token, then device info, then logging, which is switched off by loggable(false).
     */
    private EasyHttpManager(Application application) {
        EasyHttp.init(application);
        EasyHttp.getInstance()
                .setRetryCount(3)
                .setConnectTimeout(10000)
                .setBaseUrl(Api.HOST)
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new DevicesInfoInterceptor(application))
                .addInterceptor(new LoggingInterceptor.Builder()
                        .tag(Config.TAG)
                        //是否应该打印日志
                        .loggable(false)
                        //请求日志的tag
                        .request(Config.TAG)
                        //响应日志的tag
                        .response(Config.TAG)
                        .build());
        // Replaces RxJava's global error handler, so errors that can no longer be delivered, such
        // as after a request is disposed, are logged at debug level instead of reaching the
        // thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(Logger::d);
    }

    /**
     * 初始化方法
     *
     * @param application app
     */
    public static void init(Application application) {
        // Not synchronized; only the first call creates the instance, and later calls ignore their
        // application argument.
        if (sInstance == null) {
            sInstance = new EasyHttpManager(application);
        }
    }

    /**
     * post方法
     *
     * @param url      url地址
     * @param params   参数
     * @param callBack 回调
     * @param <T>      数据
     * @return Disposable
     */
    public <T> Disposable post(String url, Map<String, String> params, final ProgressDialogCallBack<T> callBack) {
        // The trailing {} makes an anonymous subclass so the Result<T> type arguments survive
        // erasure and can be read reflectively for parsing.
        return HttpManager.post(url).params(params).execute(new CallBackProxy<Result<T>, T>(callBack) {
        });
    }

    /**
     * post方法,带进度
     *
     * @param url            url地址
     * @param params         参数
     * @param callBack       回调
     * @param <T>            数据
     * @param uploadProgress 进度回调
     * @return Disposable
     */
    public <T> Disposable postI(String url, Map<String, String> params, File file, final ProgressResponseCallBack uploadProgress, final ProgressDialogCallBack<T> callBack) {
        // The file is always sent under the fixed part name "file", next to the plain params.
        return HttpManager.post(url).params(params).params("file", file, uploadProgress).execute(new CallBackProxy<Result<T>, T>(callBack) {
        });
    }

    /**
     * post方法
     *
     * @param url      url地址
     * @param params   参数
     * @param callBack 回调
     * @param <T>      数据
     * @return Disposable
     */
    public <T> Disposable post(String url, Map<String, String> params, final CallBack<T> callBack) {
        return HttpManager.post(url).params(params).execute(new CallBackProxy<Result<T>, T>(callBack) {
        });
    }

    /**
     * get方法
     *
     * @param url      url地址
     * @param params   参数
     * @param callBack 回调
     * @param <T>      数据
     * @return Disposable
     */
    public <T> Disposable get(String url, Map<String, String> params, final ProgressDialogCallBack<T> callBack) {
        return HttpManager.get(url).params(params).execute(new CallBackProxy<Result<T>, T>(callBack) {
        });
    }

    /**
     * get方法
     *
     * @param url      url地址
     * @param params   参数
     * @param callBack 回调
     * @param <T>      数据
     * @return Disposable
     */
    public <T> Disposable get(String url, Map<String, String> params, final CallBack<T> callBack) {
        return HttpManager.get(url).params(params).execute(new CallBackProxy<Result<T>, T>(callBack) {
        });
    }

    /**
     * delete 方法
     *
     * @param url      url 请求的地址
     * @param params   加入请求参数
     * @param callBack callBack delete请求的回调
     * @param <T>      T 数据
     * @return Disposable
     */
    public <T> Disposable delete(String url, Map<String, String> params, final CallBack<T> callBack) {
        return HttpManager.delete(url).params(params).execute(new CallBackProxy<Result<T>, T>(callBack) {
        });
    }

    /**
     * 上传Json
     *
     * @param url      url地址
     * @param json     json字符串
     * @param callBack 回调
     * @param <T>      数据
     * @return Disposable
     */
    public <T> Disposable upJson(String url, String json, final ProgressDialogCallBack<T> callBack) {
        return HttpManager.post(url).upJson(json).execute(new CallBackProxy<Result<T>, T>(callBack) {
        });
    }

    /**
     * 上传Json
     *
     * @param url      url地址
     * @param json     json字符串
     * @param callBack 回调
     * @param <T>      数据
     * @return Disposable
     */
    public <T> Disposable upJson(String url, String json, final CallBack<T> callBack) {
        return HttpManager.post(url).upJson(json).execute(new CallBackProxy<Result<T>, T>(callBack) {
        });
    }

    /**
     * 上传文件
     *
     * @param url      url地址
     * @param name     name名字
     * @param file     文件
     * @param callBack 回调
     * @param <T>      数据
     * @return Disposable
     */
    public <T> Disposable uploadFile(final String url, String name, File file, final ProgressResponseCallBack uploadProgress, final ProgressDialogCallBack<T> callBack) {
        return HttpManager.post(url).params(name, file, uploadProgress).execute(new CallBackProxy<Result<T>, T>(callBack) {
        });
    }

    /**
     * 上传文件
     *
     * @param url      url地址
     * @param name     name名字
     * @param file     文件
     * @param callBack 回调
     * @param <T>      数据
     * @return Disposable
     */
    public <T> Disposable uploadFile(final String url, String name, File file, final ProgressResponseCallBack uploadProgress, final CallBack<T> callBack) {
        return HttpManager.post(url).params(name, file, uploadProgress).execute(new CallBackProxy<Result<T>, T>(callBack) {
        });
    }

    /**
     * 上传文件
     *
     * @param url      url地址
     * @param name     name名字
     * @param path     文件
     * @param callBack 回调
     * @param <T>      数据
     * @return Disposable
     */
    public <T> Disposable uploadFile(final String url, final String name, final String path, final ProgressResponseCallBack uploadProgress, final ProgressDialogCallBack<T> callBack) {
        // The path is turned into a File without any existence check.
        return HttpManager.post(url).params(name, new File(path), uploadProgress).execute(new CallBackProxy<Result<T>, T>(callBack) {
        });
    }

    /**
     * 上传文件
     *
     * @param url      url地址
     * @param name     name名字
     * @param path     文件
     * @param callBack 回调
     * @param <T>      数据
     * @return Disposable
     */
    public <T> Disposable uploadFile(final String url, final String name, final String path, final ProgressResponseCallBack uploadProgress, final CallBack<T> callBack) {
        return HttpManager.post(url).params(name, new File(path), uploadProgress).execute(new CallBackProxy<Result<T>, T>(callBack) {
        });
    }

    /**
     * 下载
     *
     * @param url url地址
     * @param callBack 回调
     * @param <T>      数据
     * @return Disposable
     */
    public <T> Disposable download(String url, final CallBack<T> callBack) {
        // The callback is passed unwrapped, so the body is not parsed as a Result envelope.
        return HttpManager.downLoad(url).execute(callBack);
    }

    public void releaseAll() {
    }
}
