/*
 * Shows a web page in an AgentWeb-managed WebView under a QMUI top bar; callers launch it through
 * start() with a URL and an optional title. init registers with the event bus, reads the extras
 * and builds the top bar. It then calls loadWeb, which appends query parameters, creates the
 * WebView, sets up its settings, download and long-press handling and the "android" JavaScript
 * bridge, and loads the URL. mWebView and mAgentWeb stay null until loadWeb runs, so the refresh
 * button, back handling and lifecycle methods check them first. Event-bus messages can reload the
 * page or call a script function in it, and onDestroy unregisters and releases the WebView, the
 * location assistant and any pending HTML fetch.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocationClient;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebViewClient;
import com.orhanobut.logger.Logger;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.dalritix.doctor.lib.DeviceUtils;
import com.dalritix.doctor_hepler.DApplication;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.BitmapHelper;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.JumpHelper;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.Api;
import com.dalritix.doctor_hepler.ui.bridge.AndroidInterface;
import com.dalritix.doctor_hepler.ui.utils.BackActionHandler;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class AgentWebActivity extends BaseActivity implements WebViewClientInf {
    private static final String TAG = "AgentWebActivity";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    /**
     * Starts as the raw extra; addVersionToUrl then rewrites it in place before loading, so getUrl
     * returns the rewritten form.
     */
    public String mUrl;
    /**
     * When null or empty, the top bar title follows the page's own title through onReceivedTitle.
     */
    public String mTitle;
    public AgentWeb mAgentWeb;
    public WebView mWebView;
    public QMUIQQFaceView mTitleView;
    @BindView(R.id.top_bar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.container)
    FrameLayout mContainer;

    /**
     * url must not be null, because addVersionToUrl calls contains on it.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, AgentWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so refreshWebPage receives tagged events
        // only while this activity is alive.
        EventBus.getDefault().register(this);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        Logger.i("url->" + mUrl);
        // initTopBar runs before loadWeb, so the refresh button exists for a moment while mWebView
        // is still null; its null check covers that gap.
        initTopBar();
        loadWeb();
    }

    protected void initTopBar() {
        // The back arrow goes through BackActionHandler; if that throws, back() falls back to
        // WebView history or to finishing.
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            back();
        });
        addRightRefreshButton();
        mTitleView = mTopBar.setTitle(mTitle);
    }

    public void addRightRefreshButton() {
        // Clearing all right-side views first stops repeated calls from stacking buttons; for
        // example, isHiddenRefreshButton("0") called twice leaves one button. It removes every
        // right view, not only this one.
        removeRightRefreshButton();
        // The button is rebuilt on each call, so it gets a freshly generated view id each time.
        TextView textView = mTopBar.addRightTextButton("刷新", QMUIViewHelper.generateViewId());
        textView.setOnClickListener(v -> {
            if (mWebView != null) mWebView.reload();
        });
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.main_color));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    public void removeRightRefreshButton() {
        mTopBar.removeAllRightViews();
    }

    private void back() {
        try {
            BackActionHandler.handleBackAction(AgentWebActivity.this, mWebView);
        } catch (Exception e) {
            e.printStackTrace();
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected boolean canDragBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_web;
    }

    @Override
    protected void doOnBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.doOnBackPressed();
        }
    }

    private void loadWeb() {
        // The URL must be final before loadUrl at the end of this method.
        addVersionToUrl();
        // AgentWeb owns the WebView. It uses a custom error page layout and strict security
        // checks, asks before opening other apps, and intercepts schemes it cannot resolve.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(getAgentWebSettings())
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .get();
        // This is the WebView that every other member of the activity reads.
        mWebView = mAgentWeb.getWebCreator().getWebView();
        AMapLocationClient locationClient = DApplication.getInstance().getLocationClient();
        if (locationClient != null) {
            // The location assistant is tied to this WebView and stopped in onDestroy.
            locationClient.startAssistantLocation(mWebView);
        }
        WebSettings settings = mWebView.getSettings();
        // Lets media play without a tap and lets scripts open windows; LOAD_NO_CACHE sends every
        // load to the network.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String userAgent = settings.getUserAgentString();
        String remove = " AgentWeb/4.1.3  UCBrowser/11.6.4.950";
        // replace removes only that exact substring; a user agent without it is left unchanged.
        userAgent = userAgent.replace(remove, "");
        settings.setUserAgentString(userAgent);
        Log.d(TAG, "loadWeb: " + settings.getUserAgentString());
        // Downloads go through downloadByBrowser: URLs containing ".html" are fetched and shown
        // inline, and all others go to an external app.
        mWebView.setDownloadListener((url, userAgent1, contentDisposition, mimetype, contentLength) -> {
            Log.d(TAG, "setDownloadListener: url: " + url + " userAgent: " + userAgent1 + " disposition: " + contentDisposition + " mimetype: " + mimetype + " contentLength: " + contentLength);
            downloadByBrowser(url);
        });
        // The bridge is registered under the name "android" just before loadUrl, so the first page
        // can already call it.
        AndroidInterface androidInterface = new AndroidInterface(mAgentWeb, this);
        mWebView.setOnLongClickListener(v -> {
            // A long press opens a menu only on image hits. Returning true consumes the press, and
            // returning false leaves the WebView's default handling in place.
            WebView.HitTestResult result = mWebView.getHitTestResult();
            if (null == result) {
                return false;
            }
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // 获取图片地址
                String url = result.getExtra();
                // A missing or blank image address gets no menu.
                if (url == null || url.trim().length() == 0) {
                    return false;
                }
                // 弹出保存图片的对话框
                String[] items = new String[]{"保存图片"};
                new QMUIDialog.MenuDialogBuilder(this)
                        .addItems(items, (dialog, which) -> {
                            dialog.dismiss();
                            if (which == 0) {
                                try {
                                    // Saving can throw, for example on bad base64; the exception
                                    // is caught here and a failure toast is shown.
                                    saveImageToDevices(url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Utils.toast("图片保存失败");
                                }
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
                return true;
            }
            return false;
        });
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", androidInterface);
        mWebView.loadUrl(mUrl);
    }

    /**
     * http(s) addresses are passed to downloadPic and return early. Anything else is decoded as a
     * data URI through BitmapHelper. PNG data URIs are saved as leaderDoctorQR<seconds>.png with
     * isPng true, and all others as .jpg.
     */
    private void saveImageToDevices(String url) throws Exception {
        Bitmap bitmap;
        String name = "leaderDoctorQR" + System.currentTimeMillis() / 1000 + ".jpg";
        boolean isPng = false;
        if (url.startsWith("http")) {
            downloadPic(url);
            return;
        }
        if (url.startsWith("data:image/png;base64")) {
            isPng = true;
            name = "leaderDoctorQR" + System.currentTimeMillis() / 1000 + ".png";
        }
        byte[] decode = BitmapHelper.decoderBase64File(url);
        bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        IntentHelper.savePic(AgentWebActivity.this, bitmap, name, isPng);
    }

    protected void onPause() {
        // mAgentWeb is null if loadWeb never ran, hence the guard.
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }


    /**
     * web处理url
     */
    private void addVersionToUrl() {
        if (!mUrl.contains("?")) {
            mUrl += "?version=" + DeviceUtils.getAppVersion(this, "com.dalritix.doctor_hepler");
        } else {
            mUrl += "&version=" + DeviceUtils.getAppVersion(this, "com.dalritix.doctor_hepler");
        }
        // URLs containing Api.DOCTOR_PROJECT also get task=fusion and the guide flag.
        if (mUrl.contains(Api.DOCTOR_PROJECT)) {
            mUrl += "&task=fusion";
        }
        if (mUrl.contains(Api.DOCTOR_PROJECT)) {
            // The guide flag fires once: the first such load reads the default "1", then "0" is
            // stored, so later loads pass isShowH5GuideView=0.
            String guideValue = Preferences.getInstance().getString("guide_h5_patient_case", "1");
            mUrl += "&isShowH5GuideView=" + guideValue;
            Preferences.getInstance().putString("guide_h5_patient_case", "0");
        }
        mUrl += "&hiddenNavigation=1";
    }

    public String getUrl() {
        return mUrl;
    }

    private void downloadPic(String pic) {
        // The name is the text after the last slash, query string included. With no slash,
        // lastIndexOf gives -1, so the substring starts at 0 and the whole string is used.
        String picName = pic.substring(pic.lastIndexOf("/") + 1, pic.length());
        // The file is downloaded into the cache's img folder, then decoded and saved again through
        // BitmapHelper.saveImage as <seconds>.png. An empty returned path means failure.
        String savePath = getCacheDir().getAbsolutePath() + "/img/";
        EasyHttp.downLoad(pic)
                .savePath(savePath).saveName(picName)
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String path) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        long currentTimeMillis = System.currentTimeMillis() / 1000;
                        String s = BitmapHelper.saveImage(bitmap, currentTimeMillis + ".png", true);
                        if (TextUtils.isEmpty(s)) {
                            Utils.toast("图片保存失败");
                        } else {
                            Utils.toast("图片保存成功");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Download errors are only printed; the user sees no toast.
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: ");
        Window window = getWindow();
        if (window != null) {
            // Landscape switches the window to fullscreen and portrait forces it out; any other
            // orientation leaves the flags as they are.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded to the chrome client after super has handled it.
        webChromeClient.onActivityResult(requestCode, resultCode, intent);
    }

    protected void onResume() {
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    protected void onDestroy() {
        // Teardown runs in this order: unregister, clear cache, destroy the AgentWeb lifecycle,
        // stop the location assistant, then dispose the pending fetch. Any exception is caught and
        // printed.
        try {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
            if (mWebView != null) mWebView.clearCache(true);
            if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onDestroy();
            AMapLocationClient locationClient = DApplication.getInstance().getLocationClient();
            if (locationClient != null) {
                locationClient.stopAssistantLocation();
            }
            if (fileDownloadDisposable != null) {
                // Disposing stops a fetched page from being delivered to a WebView that has been
                // torn down.
                fileDownloadDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private IAgentWebSettings getAgentWebSettings() {
        return AgentWebSettingsImpl.getInstance();
    }

    private void downloadByBrowser(String url) {
        // Matches ".html" anywhere in the URL. The page is fetched on the io scheduler and loaded
        // with the original URL as its base, so relative links resolve against it.
        if (url.contains(".html")) {
            fileDownloadDisposable = Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                            String html = getHtmlContent(url);
                            // Emits one value and never calls onComplete; a failure in
                            // getHtmlContent reaches the printStackTrace handler.
                            emitter.onNext(html);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tHtml -> {
                        mWebView.loadDataWithBaseURL(url, tHtml, "text/html", "UTF-8", null);
                        }, Throwable::printStackTrace
                    );
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Lines are appended with no separators, because readLine strips line terminators, so the
     * returned HTML has no line breaks.
     */
    private String getHtmlContent(String url) throws IOException {
        StringBuilder sbHtml = new StringBuilder();
        InputStreamReader inputStreamReader = new InputStreamReader(new URL(url).openStream());
        BufferedReader br = new BufferedReader(inputStreamReader);
        try {
            String tempLine;
            while ((tempLine = br.readLine()) != null) {
                sbHtml.append(tempLine);
            }
        } finally {
            br.close();
        }
        return sbHtml.toString();
    }

    /**
     * Holds only the latest HTML fetch; a new download replaces the reference.
     */
    Disposable fileDownloadDisposable;

    @Override
    public void onPageFinishedInf(WebView view, String url) {
        Log.d(TAG, "onPageFinishedInf: " + url);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "medical_Query_Ca_data_refresh")
    public void refreshWebPage(String orderNoPostEvent) {
        Log.d(TAG, "refreshWebPage: " + orderNoPostEvent);
        String currentUrl = mWebView.getUrl();
        if ("medical_Query_Ca_data_refresh".equals(orderNoPostEvent)) {
            if (currentUrl.contains(JumpHelper.INSTANCE.findJumpAsqUrl())) {
                mWebView.reload();
            }
        } else {
            String[] split = orderNoPostEvent.split("split");
            if (currentUrl.contains(split[0]) && split.length > 1) {
                mAgentWeb.getJsAccessEntrace().quickCallJs("refreshH5Page", split[1]);
            }
        }
    }

    /**
     * Any value other than "1", including null, shows the button, because equals is called on the
     * literal.
     */
    public void isHiddenRefreshButton(String hiddenNavigation) {
        //1:隐藏导航 0或其他:显示
        if ("1".equals(hiddenNavigation)) {
            removeRightRefreshButton();
        } else {
            addRightRefreshButton();
        }
    }

    /**
     * Field initializers run before init, so getAgentWeb reads mAgentWeb when called rather than
     * capturing it, and sees the value set later in loadWeb.
     */
    public final MyWebChromeClient webChromeClient = new MyWebChromeClient(this) {
        @Override
        public void onReceivedTitle(final WebView view, final String realTitle) {
            super.onReceivedTitle(view, realTitle);
            // The page title is used only when no title extra was given.
            if (TextUtils.isEmpty(mTitle)) {
                mTitleView = mTopBar.setTitle(realTitle);
            }
        }

        @Override
        public AgentWeb getAgentWeb() {
            return mAgentWeb;
        }
    };
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.d(TAG, "shouldOverrideUrlLoading: ");
            // On API 21 and later, requests to that one host open in an external app, and
            // returning true keeps them out of the WebView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String host = request.getUrl().getHost();
                if ("meeting.tencent.com".equals(host)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    return true;
                }
            }
            // All other requests call the interface hook, then the default handling decides.
            shouldOverrideUrlLoadingInf(view, request);
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted: url->" + url);
            onPageStartedInf(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished: " + url);
            onPageFinishedInf(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling means pages with certificate errors never load.
            if (handler != null) {
                handler.cancel(); //证书校验失败时不继续加载
            }
        }
    };
}
