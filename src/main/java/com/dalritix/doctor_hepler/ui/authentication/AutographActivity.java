/*
 * Collects a handwritten signature, writes it to a PNG in the external cache, uploads it, and then
 * either submits the medical record for examination or, in modify mode, replaces the stored sign
 * file. The intent supplies the modify flag and a UserMedicalInfo; that object receives the
 * uploaded file reference before either request is sent. In the submit flow, a successful reply
 * sets the cached user's status to "4", saves the user and calls firstAuthCheck, which opens a
 * bank-card web page or AuthStatusActivity. In the modify flow, a successful reply saves the user
 * and finishes with RESULT_OK. Both flows first require the checkbox to be ticked, the sign area
 * to be hidden and change to be set.
 */
package com.dalritix.doctor_hepler.ui.authentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.DApplication;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.BitmapHelper;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.Api;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.DialogShowModel;
import com.dalritix.doctor_hepler.model.MedicalNoticeConfig;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;
import com.dalritix.doctor_hepler.ui.activity.ChangeCAPwdActivity;
import com.dalritix.doctor_hepler.ui.activity.NotifWebActivity;
import com.dalritix.doctor_hepler.ui.widget.SignaturePad;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class AutographActivity extends BaseToolbarActivity {

    @BindView(R.id.signaturePad)
    SignaturePad signaturePad;
    @BindView(R.id.effect)
    ImageView effect;
    @BindView(R.id.nextBtn)
    QMUIRoundButton nextBtn;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    /**
     * Intent extra keys; createIntent writes the info and modify keys, and initView and
     * initSignView read them back.
     */
    private static final String EXTRAS_AUTH_FAIL = "auth_fail";
    private static final String EXTRAS_USER_MEDICAL_INFO = "UserMedicalInfo";
    private static final String EXTRAS_MODIFY = "modify";
    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.signArea)
    View signArea;
    /**
     * Becomes true only when the user starts drawing. A signature loaded from the server leaves it
     * false, so an unchanged signature cannot be sent again.
     */
    private boolean change;

    private PopupWindow popupWindow;
    @BindView(R.id.viewAuth)
    View viewAuth;
    @BindView(R.id.viewModify)
    View viewModify;
    /**
     * In modify mode the next button is hidden and viewModify is shown, so modifyClick takes the
     * place of nextClick.
     */
    private boolean modify;

    /**
     * Comes from the intent; the upload step writes the new sign file into it, and after success
     * it is stored on the cached user.
     */
    private UserMedicalInfo userMedicalInfo;

    @Override
    protected boolean canDragBack() {
        return false;
    }

    @Override
    protected void initView() {
        hideEmptyView();
        modify = getIntent().getBooleanExtra(EXTRAS_MODIFY,false);
        initTopBar();
        initListener();
        initSignView();

        if (modify) {
            nextBtn.setVisibility(View.GONE);
            viewModify.setVisibility(View.VISIBLE);
        }

        //初始化提示泡泡
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_view, null);
        Utils.setBolder(contentView.findViewById(R.id.text));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        // Android dismisses the popup on an outside touch only when it has a background, so it
        // gets a transparent one here.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autograph;
    }

    private void initTopBar() {
        setTitle("手写签名");

        User user = User.getSelf();
        if (user != null) {
            // The right-hand button for changing the signing password is added only for status "1"
            // or "4"; other statuses, or no cached user, get no button.
            if ("1".equals(user.getStatus()) || "4".equals(user.getStatus())) {
                addRightTextButton("修改签名密码", v -> {
                    ChangeCAPwdActivity.start(AutographActivity.this);
                });
            }
        }
    }

    private void initListener() {
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                // Hiding signArea on the first stroke is the signal that nextClick and modifyClick
                // check to know that something was drawn.
                signArea.setVisibility(View.GONE);
                change = true;
            }

            @Override
            public void onSigned() {
                // Copies the pad's current pixels into the effect preview after each finished
                // stroke.
                Bitmap bitmap = QMUIDrawableHelper.createBitmapFromView(signaturePad);
                effect.setImageBitmap(bitmap);
            }

            @Override
            public void onClear() {

            }
        });
    }

    private void initSignView() {
        userMedicalInfo = (UserMedicalInfo) getIntent().getSerializableExtra(EXTRAS_USER_MEDICAL_INFO);
        if (userMedicalInfo != null) {
            final String signFile = userMedicalInfo.getSignFile();
            // A null or empty sign file skips loading, so the pad stays blank and signArea stays
            // visible.
            if (!TextUtils.isEmpty(signFile)) {
                // The application context ties this request to the app's lifecycle rather than to
                // this activity's.
                Glide.with(DApplication.getContext())
                        .asBitmap()
                        .load(signFile)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                try {
                                    // A loaded signature disables the pad and leaves change false,
                                    // so the user must clear it and draw again before submitting.
                                    // If setting the bitmap throws, the error is printed and the
                                    // pad keeps its prior state.
                                    signaturePad.setSignatureBitmap(resource);
                                    signArea.setVisibility(View.GONE);
                                    signaturePad.setEnabled(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }
    /**
     * The isModify argument is stored under the modify key, and initView reads it back as modify
     * mode.
     */
    public static Intent createIntent(Context context, boolean isModify, UserMedicalInfo userMedicalInfo) {
        Intent intent = new Intent(context, AutographActivity.class);
        intent.putExtra(EXTRAS_USER_MEDICAL_INFO, userMedicalInfo);
        intent.putExtra(EXTRAS_MODIFY, isModify);
        return intent;
    }

    public static void start(Context context, boolean isModify, UserMedicalInfo userMedicalInfo) {
        context.startActivity(createIntent(context, isModify, userMedicalInfo));
    }
    public static void startForResult(Fragment fragment,
                                      boolean isModify,
                                      UserMedicalInfo userMedicalInfo,
                                      int requestCode) {
        // requireContext throws if the fragment is not attached. The result returns to the
        // fragment under requestCode, and the modify flow sets RESULT_OK.
        fragment.startActivityForResult(createIntent(fragment.requireContext(),isModify,userMedicalInfo),requestCode);
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.tv)
    public void viewClick(View view) {
        checkbox.setChecked(!checkbox.isChecked());
    }

    @OnClick(R.id.nextBtn)
    public void nextClick(View view) {
        // Checks run in this order: agreement, then something drawn, then a change. The first
        // check that fails shows its toast and stops the flow.
        if (!checkbox.isChecked()) {
            Utils.showToast("请阅读并同意协议");
        } else {
            if (signArea.getVisibility() == View.VISIBLE) {
                Utils.showToast("请在签名区域手写签名");
            } else {
                if (!change) {
                    Utils.showToast("请重写签名后再次提交!");
                } else {
                    // An empty medical id is filled with the cached user's id before anything is
                    // uploaded.
                    if (TextUtils.isEmpty(userMedicalInfo.getUserMedicalId())) {
                        String id = User.getSelf().getId();
                        userMedicalInfo.setUserMedicalId(id);
                    }
                    //开始上传签名图片
                    final Bitmap bitmap = signaturePad.getSignatureBitmap();
                    // A random UUID name gives each attempt its own file in the cache directory.
                    final String path = getExternalCacheDir().getAbsolutePath() + File.separator + UUID.randomUUID() + ".png";
                    // If writing the bitmap fails, nothing is uploaded and no message is shown.
                    if (BitmapHelper.bitmap2SdCard(bitmap, path)) {
                        final File file = new File(path);

                        ApiService.uploadFile(file, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                            @Override
                            public void onSuccess(String s) {
                                //删除本地保存图片
                                if (file.exists()) {
                                    file.delete();
                                }
                                ResponseResult result = JSON.parseObject(s, ResponseResult.class);
                                // A reply that cannot be parsed ends the flow without a message.
                                if (result == null) return;
                                if (result.getResponseCode() == 0) {
                                    if (userMedicalInfo != null)
                                        userMedicalInfo.setSignFile(result.getResponseBody());
                                    submitData();
                                } else {
                                    Utils.showToast("上传签名图片失败");
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void submitData() {
        ApiService.submitUserExamine(userMedicalInfo.getUserMedicalId(),
                userMedicalInfo.getSignFile(),
                new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                    @Override
                    public void onSuccess(String s) {
                        ResponseResult result = Utils.parseResponseResult(s);
                        if (result.getResponseCode() == 0) {
                            User user = User.getSelf();
                            if (user != null) {
                                // The status is set to "4" and saved before firstAuthCheck runs,
                                // so AuthStatusActivity reads the new status and shows its "4"
                                // case.
                                user.setStatus("4");
                                user.setUserMedicalInfo(userMedicalInfo);
                                user.saveSelf();
                                //首次认证检查
                                firstAuthCheck(user.getId());
                            }
                        } else {
                            Utils.showToast(result.getResponseMsg());
                        }
                    }
                });
    }

    private void firstAuthCheck(String userId) {
        ApiService.firstAuthCheck(userId, new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optBoolean gives false when the key is missing or is not a boolean, so an
                    // unexpected reply leads to AuthStatusActivity.
                    boolean isOk = jsonObject.optBoolean("responseBody");
                    if (isOk) {
                        final String url = ApiService.formatExecutorUrl(Api.BANK_CARD) + "&auth=1";
                        MedicalNoticeConfig config = new MedicalNoticeConfig();
                        config.setCloseBox("0");
                        NotifWebActivity.start(AutographActivity.this, config, url, null);
                    } else {
                        AuthStatusActivity.start(AutographActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.clearSignature)
    public void clearSignatureClick(View view) {
        DialogShowModel model = new DialogShowModel();
        model.content = "确定要重写签名吗?";
        model.confirm = "确定";
        model.cancel = "取消";
        // clearSignature runs only if the user confirms the dialog.
        model.confirmFunction = this::clearSignature;
        DialogUtils.showNoticeNewDialog(this, model);
    }

    private void clearSignature() {
        signaturePad.clear();
        // Resource id 0 clears the preview image.
        effect.setImageResource(0);
        signArea.setVisibility(View.VISIBLE);
        // Re-enables the pad, which a signature loaded from the server had disabled.
        signaturePad.setEnabled(true);
    }


    @OnClick(R.id.authorization)
    public void authorizationClick(View view) {
        AgentWebActivity.start(this, "https://mall.example/base/authorization.html", "用户知情同意书");
    }

    @OnClick(R.id.modify)
    public void modifyClick(View view) {
        // Same three checks as nextClick, but the medical id is not filled in here.
        if (!checkbox.isChecked()) {
            Utils.showToast("请阅读并同意协议");
        } else {
            if (signArea.getVisibility() == View.VISIBLE) {
                Utils.showToast("请在签名区域手写签名");
            } else {
                if (!change) {
                    Utils.showToast("请重新签名后再次提交！");
                } else {
                    changeSignFile();
                }
            }
        }
    }

    private void changeSignFile() {
        //开始上传签名图片
        final Bitmap bitmap = signaturePad.getSignatureBitmap();
        final String path = getExternalCacheDir().getAbsolutePath()
                + File.separator + UUID.randomUUID()
                + ".png";
        if (BitmapHelper.bitmap2SdCard(bitmap, path)) {
            final File file = new File(path);
            ApiService.uploadFile(file, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                @Override
                public void onSuccess(String s) {
                    //删除本地保存图片
                    if (file.exists()) {
                        file.delete();
                    }
                    ResponseResult result = JSON.parseObject(s, ResponseResult.class);
                    if (result == null) return;
                    if (result.getResponseCode() == 0) {
                        // With no userMedicalInfo, a successful upload leads to nothing further.
                        if (userMedicalInfo != null) {
                            userMedicalInfo.setSignFile(result.getResponseBody());
                            // The modify request is nested in the upload callback so that it runs
                            // only once a file reference exists.
                            ApiService.modifySignFile(userMedicalInfo.getUserMedicalId(), result.getResponseBody(),
                                    new ProgressDialogCallBack<String>(Utils.createProgress(AutographActivity.this)) {
                                        @Override
                                        public void onSuccess(String s) {
                                            ResponseResult result = JSON.parseObject(s, ResponseResult.class);
                                            if (result == null) return;
                                            if (result.getResponseCode() == 0) {
                                                final User self = User.getSelf();
                                                self.setUserMedicalInfo(userMedicalInfo);
                                                self.saveSelf();
                                                // RESULT_OK tells a startForResult caller that the
                                                // sign file changed. On failure the server's message
                                                // is shown and the screen stays open.
                                                setResult(RESULT_OK);
                                                finish();
                                            } else {
                                                Utils.showToast(result.getResponseMsg());
                                            }
                                        }
                                    }
                            );
                        }
                    } else {
                        Utils.showToast("上传签名图片失败");
                    }
                }
            });
        }

    }
}
