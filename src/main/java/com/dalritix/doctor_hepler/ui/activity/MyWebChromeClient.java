/*
 * A WebView chrome client that answers a page's file and image pickers with native pickers and
 * sends the chosen URIs back to the page. Both the legacy openFileChooser entry points and
 * onShowFileChooser store their callback in a field, ask for camera and storage permission, and
 * then open either an image picker or a generic file chooser. The host activity has to forward its
 * onActivityResult here. Results are delivered to whichever callback is pending, and that callback
 * is cleared afterwards. A second path goes from gallery pick or photo to cropping, then size
 * checks and upload, and passes the stored path to the page's selectOCRImageCallback1 script
 * function.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.annimon.stream.Stream;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.netease.nim.uikit.common.media.model.GLImage;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.CallbackZ;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.PermissionUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.zhihu.matisse.Matisse;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class MyWebChromeClient extends WebChromeClient {
    private Activity mActivity;
    public static final String TAG = "MyWebChromeClient";

    public MyWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Every JavaScript alert is confirmed at once without showing any dialog.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // Every JavaScript confirm is answered as cancelled without a dialog, so the page sees
        // false.
        result.cancel();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.w(TAG, "onConsoleMessage " + consoleMessage.messageLevel() + " " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        request.grant(request.getResources());
    }

    /**
     * Pending callback from the legacy openFileChooser overloads, which take a single Uri.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser, which takes an array of Uri. When both callbacks
     * are set, results from the file and image pickers go to this one first.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private static final int FILE_CHOOSER_RESULT_CODE = 20000;

    private static final int IMAGE_CHOOSER_RESULT_CODE = 30000;
    /**
     * This code and TAKE_CHOOSER_RESULT_CODE are public and never started in this class. Results
     * that come back under them feed the crop-and-upload path, not the pending callbacks.
     */
    public static final int IMAGE_CHOOSER_RESULT_CODE_1 = 30001;
    public static final int TAKE_CHOOSER_RESULT_CODE = 30002;

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.uploadMessage = uploadMsg;
        openImageChooserActivity(null);
    }


    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        this.uploadMessage = valueCallback;
        openImageChooserActivity(null);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.uploadMessage = valueCallback;
        openImageChooserActivity(null);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        uploadMessageAboveL = valueCallback;
        openImageChooserActivity(fileChooserParams);
        // Returning true tells WebView that this client will answer valueCallback, which happens
        // later in onActivityResult or receiveNullValue.
        return true;
    }

    /**
     * 打开图片选择器
     */
    private void openImageChooserActivity(final FileChooserParams fileChooserParams) {
        PermissionUtils.requestPermissions((FragmentActivity) mActivity, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                () -> {
                    // The chooser opens only after all three permissions are granted. A denial
                    // answers the pending callback with null.
                    grantedCall(fileChooserParams);
                }, this::deniedCall
        );
    }

    private void deniedCall() {
        Toast.makeText(mActivity, "请同意权限 否则无法选取图片/文件", Toast.LENGTH_SHORT).show();

        receiveNullValue();
    }

    private void grantedCall(final FileChooserParams fileChooserParams) {
        if (fileChooserParams != null && Stream.of(fileChooserParams.getAcceptTypes())
                .allMatch(type -> "image/*".equals(type))) {

            // The picker is limited to one image, and its result comes back under
            // IMAGE_CHOOSER_RESULT_CODE.
            IntentHelper.fromImage(mActivity, 1, IMAGE_CHOOSER_RESULT_CODE);

        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_RESULT_CODE);
        }
    }

    /**
     * 选择图片完成
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or a missing intent answers any pending callback with null, so the
        // page's file request does not stay open.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            if (requestCode == FILE_CHOOSER_RESULT_CODE || requestCode == IMAGE_CHOOSER_RESULT_CODE) {
                if (uploadMessageAboveL != null) {
                    onActivityResultAboveL(requestCode, intent);
                } else if (uploadMessage != null) {
                    Uri result = intent.getData();
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            } else if (requestCode == IMAGE_CHOOSER_RESULT_CODE_1) {
                // Only the first picked image is cropped.
                Uri uri = Matisse.obtainResult(intent).get(0);
                openCropActivity(uri);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                try {
                    Log.d(TAG, "onActivityResult: 上传");
                    CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                    Uri uri = result.getUri();
                    File file = new File(uri.getPath());
                    if (!file.exists()) {
                        Utils.toast("文件不存在");
                        return;
                    }
                    String extensionName = FileUtil.getExtensionName(file.getName());
                    // The extension check is case sensitive, so a file named "a.JPG" is rejected.
                    if (!Arrays.asList(new String[]{"jpg", "jpeg", "png", "bmp"}).contains(extensionName)) {
                        Utils.toast("仅支持jpg/jpeg/png/bmp格式的图片");
                        return;
                    }
                    // The limit is 10 × 1024 × 1024 = 10,485,760 bytes. A file one byte larger is
                    // rejected.
                    if (file.length() > 1024 * 1024 * 10) {
                        Utils.toast("图片不能超过10M");
                        return;
                    }
                    // The bitmap is decoded only to read its size and is recycled straight away.
                    // For example, 4000×12 fails because its short side is 12 and under 15, and
                    // 9000×3000 fails because its long side is 9000 and over 8192.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int min = Math.min(width, height);
                    int max = Math.max(width, height);
                    bitmap.recycle();
                    if (min < 15 || max > 8192) {
                        Utils.toast("最短边至少15px，最长边最大8192px");
                        return;
                    }
                    updateImage(file, (objects) -> {
                        String filePath = (String) objects[0];
                        Log.d(TAG, "onActivityResult: 上传 " + filePath);
                        getAgentWeb().getJsAccessEntrace().quickCallJs("selectOCRImageCallback1", filePath);
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == TAKE_CHOOSER_RESULT_CODE) {
                //拍照回调
                try {
                    Log.d(TAG, "onActivityResult: 拍照");
                    // The photo result carries a serializable list of GLImage under
                    // "extra_result_items", and only its first entry is cropped.
                    List<GLImage> list = (ArrayList<GLImage>) intent.getSerializableExtra("extra_result_items");

                    if (list == null) {
                        Utils.toast(mActivity.getString(R.string.picker_image_error));
                        return;
                    }

                    String path = list.get(0).getPath();
                    Uri uri = Uri.fromFile(new File(path));
                    openCropActivity(uri);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //其他
                receiveNullValue();
            }

        } else {
            receiveNullValue();
        }
    }

    /**
     * 打开裁剪框
     */
    private void openCropActivity(Uri uri) {
        CropImage.activity(uri)
                .setBorderLineColor(mActivity.getResources().getColor(R.color.color_00B7FF))//边框线条颜色
                .setBorderLineThickness(AutoSizeUtils.dp2px(mActivity, 1))//边框线条的粗细
                .setInitialCropWindowPaddingRatio(0)//边框跟边界的距离
                .setBorderCornerOffset(0)
                .setBorderCornerThickness(AutoSizeUtils.dp2px(mActivity, 5))//拐角线条的粗细
                .setBorderCornerLength(AutoSizeUtils.dp2px(mActivity, 30))//拐角线条的长度
                .setBorderCornerColor(mActivity.getResources().getColor(R.color.color_00B7FF))//拐角线条的颜色
                .start(mActivity, CropImageActivity1.class);
    }

    /**
     * 获取回调数据
     */
    public void onActivityResultAboveL(int requestCode, Intent intent) {
        Uri[] results = null;

        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // A multi-select result fills one array slot per clip item.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // When the intent also has a single data URI, that URI replaces the clip list, so the
            // page gets a one-element array.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        } else if (requestCode == IMAGE_CHOOSER_RESULT_CODE) {
            // Image-picker results are read through Matisse, so every selected URI is passed on.
            results = Matisse.obtainResult(intent).toArray(new Uri[0]);
        }

        // Results may still be null here, for example when a file result had neither clip data nor
        // a data URI, and the page then gets null.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    private void receiveNullValue() {
        // Only one callback is answered per call, and the legacy one takes priority. If both are
        // set, the array callback stays pending until a later call.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;

        } else if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    private void updateImage(File file, CallbackZ callbackZ) {
        ApiService.uploadFile(file, new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String s) {
                // A null parse returns silently with no toast.
                ResponseResult responseResult = JSON.parseObject(s, ResponseResult.class);
                if (responseResult == null) {
                    return;
                }

                // Response code 0 means success, and the response body, which is the uploaded
                // file's path, is passed to the caller as objects[0].
                if (responseResult.getResponseCode() == 0) {
                    String responseBody = responseResult.getResponseBody();
                    callbackZ.call(responseBody);
                } else {
                    Utils.showToast("上传图片失败");
                }
            }
        });
    }

    public AgentWeb getAgentWeb() {
        return null;
    }
}
