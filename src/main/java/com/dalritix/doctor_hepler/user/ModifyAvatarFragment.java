/*
 * Lets the current user replace their avatar: the top-bar button opens an image picker, the picked
 * image goes to a cropper, and the cropped file path is shown in the avatar view and kept as the
 * top bar's tag. On confirm, that path is compressed and uploaded, and the upload's response body
 * is sent as the new head icon for the user's medical id, or the user id when that is empty. Only
 * after both server calls report response code zero is the local user's head icon updated and
 * saved.
 */
package com.dalritix.doctor_hepler.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.zhihu.matisse.Matisse;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.util.List;

import top.zibin.luban.OnCompressListener;

public class ModifyAvatarFragment extends BaseFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.avatar)
    ImageView avatar;

    /**
     * Current user from User.getSelf, set only when showAvatar gets null, so confirmClick depends
     * on initial having run and does nothing while this or its medical info is null.
     */
    private User mUser;
    /**
     * Request code for the image picker; crop results come back under CropImage's own request code
     * instead.
     */
    private final static int REQUEST_CODE = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_avatar;
    }

    @Override
    protected void initial(View root) {
        initTopBar();
        // A null path makes showAvatar load the stored user and show their saved head icon.
        showAvatar(null);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        mTopBar.setTitle(getString(R.string.modify_avatar));
        mTopBar.addRightTextButton(getString(R.string.modify_avatar), QMUIViewHelper.generateViewId())
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Asks for one image, whose result arrives in onActivityResult under
                        // REQUEST_CODE.
                        IntentHelper.fromImage(mActivity, 1, REQUEST_CODE);
                    }
                });
    }

    /**
     * Shows the given local file, or with null reloads mUser and shows its head icon; with no
     * stored user the view is left unchanged.
     */
    private void showAvatar(String path) {
        if (path == null) {
            mUser = User.getSelf();
            if (mUser != null) {
                ImageLoader.load(avatar, mUser.getHeadIcon());
            }
        } else {
            ImageLoader.load(avatar, path);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // An OK picker result starts the cropper, and an OK crop result shows the cropped file; a
        // crop error comes with a non-OK result code, so it is checked in the outer else branch.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE) {
                List<Uri> uris = Matisse.obtainResult(data);
                if (uris == null || uris.isEmpty()) {
                    return;
                }
                // Only the first selected Uri is cropped; an empty or missing selection is ignored
                // above.
                CropImage.activity(uris.get(0)).start(mActivity);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (result != null) {
                    String path = result.getUri().getPath();
                    showAvatar(path);
                    // The tag is the pending-change marker that confirmClick reads: it stays null
                    // until a crop succeeds, so confirming before that shows a toast and returns.
                    mTopBar.setTag(path);
                }
            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            if (CropImage.getActivityResult(data) != null) {
                Utils.showToast("\u5934\u50cf\u88c1\u526a\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u5176\u4ed6\u56fe\u7247");
            }
        }
    }

    /**
     * Runs three async steps in a chain, each started from the previous one's success: compress,
     * upload, then update the head icon; a failure at any step stops the chain with a toast
     * carrying the error message.
     */
    @OnClick(R.id.confirm)
    public void confirmClick(View view) {
        if (mUser == null || mUser.getUserMedicalInfo() == null) {
            return;
        }
        Object obj = mTopBar.getTag();
        if (obj == null) {
            Utils.showToast("\u5934\u50cf\u6ca1\u505a\u4efb\u4f55\u6539\u52a8");
            return;
        }
        IntentHelper.compress(mActivity, obj.toString(), new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final File file) {
                ApiService.uploadFile(file, new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {

                    @Override
                    public void onSuccess(final String response) {
                        // The compressed file is deleted once the upload succeeds, before the
                        // response is parsed.
                        if (file.exists()) {
                            file.delete();
                        }
                        ResponseResult result = JSON.parseObject(response, ResponseResult.class);
                        if (result == null) {
                            return;
                        }
                        // A zero response code means the upload worked and its body is the value
                        // to store as the head icon; any other code ends the chain silently.
                        if (result.getResponseCode() == 0) {
                            final String medicalId = mUser.getUserMedicalInfo().getUserMedicalId();
                            // For example, a medical id of "" falls back to mUser.getId(), while a
                            // non-empty medical id is used as is.
                            ApiService.updateHeadIcon(TextUtils.isEmpty(medicalId) ? mUser.getId() : medicalId,
                                    result.getResponseBody(), new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                                        @Override
                                        public void onSuccess(String updateResponse) {
                                            // The new head icon comes from the upload response
                                            ResponseResult update = JSON.parseObject(updateResponse, ResponseResult.class);
                                            if (update == null) {
                                                return;
                                            }
                                            if (update.getResponseCode() == 0) {
                                                Utils.showToast("\u5934\u50cf\u66f4\u6362\u6210\u529f");
                                                // The local user changes only after the server
                                                // accepts the update, and saveSelf keeps the new
                                                // icon for later getSelf calls.
                                                mUser.setHeadIcon(result.getResponseBody());
                                                mUser.saveSelf();
                                            }
                                        }

                                        @Override
                                        public void onError(ApiException e) {
                                            super.onError(e);
                                            Utils.showToast("\u4fee\u6539\u5934\u50cf\u5931\u8d25[" + e.getMessage() + "]");
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Utils.showToast("\u4e0a\u4f20\u5934\u50cf\u5931\u8d25[" + e.getMessage() + "]");
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                Utils.showToast("\u538b\u7f29\u5934\u50cf\u5931\u8d25[" + e.getMessage() + "]");
            }
        });
    }

    @Override
    protected boolean canDragBack() {
        // Returning true allows the drag-back gesture on this screen.
        return true;
    }
}
