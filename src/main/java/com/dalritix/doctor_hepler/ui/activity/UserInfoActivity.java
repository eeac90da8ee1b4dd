/*
 * Shows the signed-in user's profile screen: a top bar with a back button and one grouped list
 * whose rows open avatar picking, the introduction editor, the signature screen and the
 * authentication info screen. Changing the avatar is a chain across methods. selectPic opens the
 * picker with REQUEST_CODE, and onActivityResult sends the first picked image to the crop screen.
 * The crop result path goes to updateImage, which compresses, uploads, calls updateHeadIcon, and
 * finally saves the new icon on the stored user and shows it. The shared avatar and headView
 * fields are built once in initAvatar and reloaded in onResume.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;
import com.dalritix.doctor_hepler.ui.authentication.AuthInfoActivity;
import com.dalritix.doctor_hepler.ui.authentication.AutographActivity;
import com.dalritix.doctor_hepler.ui.authentication.ProfileEditActivity;
import com.zhihu.matisse.Matisse;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import top.zibin.luban.OnCompressListener;

/**
 * 个人资料
 */
public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Request code for the picker only. The crop step returns under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which is how onActivityResult tells the two
     * results apart.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * The round image inside headView. onResume and the upload callback both draw into it, so it
     * must exist before either runs.
     */
    private CircleImageView avatar;
    private View headView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initAvatar must run before initGroupListView, because the avatar row attaches headView
        // as its accessory and would get null otherwise.
        initAvatar();
        initTopBar();
        initGroupListView();
    }

    private void initAvatar() {
        // Inflated without a parent, since the group list attaches it later as the avatar row's
        // custom accessory view.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_user_info_head, null);
        avatar = headView.findViewById(R.id.avatar);

        ImageView more = headView.findViewById(R.id.more);
        // The chevron comes from the theme attribute, so this custom accessory shows the same
        // arrow as the rows using ACCESSORY_TYPE_CHEVRON.
        more.setImageDrawable(QMUIResHelper.getAttrDrawable(this, R.attr.qmui_common_list_item_chevron));
    }

    private void initTopBar(){
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        mTopBar.setTitle("个人资料");
    }

    private void initGroupListView(){
        // This local named avatar is the list row and hides the avatar field inside this method;
        // the field is the image in headView.
        QMUICommonListItemView avatar = mGroupListView.createItemView(getString(R.string.avatar));
        avatar.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        avatar.addAccessoryCustomView(headView);

        QMUICommonListItemView personalIntroduce = mGroupListView.createItemView(getString(R.string.personalIntroduce));
        personalIntroduce.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView mySign = mGroupListView.createItemView(getString(R.string.mySign));
        mySign.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView auth_info = mGroupListView.createItemView(getString(R.string.auth_info));
        auth_info.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUIGroupListView.newSection(this)
                .setUseTitleViewForSectionSpace(false)
                .addItemView(avatar, v ->{
                    // Before picking, a user without medical info gets an empty one saved, since
                    // updateImage later reads the medical id through getUserMedicalInfo(). The
                    // picker still opens when no user is stored.
                    User self = User.getSelf();
                    if(self != null){
                        if(self.getUserMedicalInfo() == null){
                            self.setUserMedicalInfo(new UserMedicalInfo());
                            self.saveSelf();
                        }
                    }
                    selectPic();
                })
                .addItemView(personalIntroduce,v ->{
                    // Does nothing without a stored user. Otherwise it opens the editor with the
                    // user's medical info, or with a new empty one when none is set; that empty
                    // one is not saved here.
                    User self = User.getSelf();
                    if(self != null){
                        UserMedicalInfo userMedicalInfo = self.getUserMedicalInfo();
                        ProfileEditActivity.start(this,true ,userMedicalInfo == null ? new UserMedicalInfo() :userMedicalInfo);
                    }
                })
                .addItemView(mySign, v->{
                    // Same rule as the introduction row: no stored user means no navigation, and a
                    // missing medical info is replaced by an unsaved empty one.
                    User self = User.getSelf();
                    if(self != null) {
                        UserMedicalInfo userMedicalInfo = self.getUserMedicalInfo();
                        AutographActivity.start(this, true ,userMedicalInfo == null ? new UserMedicalInfo() :userMedicalInfo);
                    }
                })
                .addItemView(auth_info, v ->{
                    AuthInfoActivity.start(this);
                })
                .addTo(mGroupListView);
    }

    private void selectPic(){
        // Asks for exactly one image, which is why onActivityResult only uses the first Uri.
        IntentHelper.fromImage(this,1,REQUEST_CODE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stored avatar each time the screen comes back to the front, such as after
        // the picker or crop screen closes.
        ImageLoader.loadSelfAvatar(avatar);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker and crop successes both arrive with RESULT_OK and are split by request code. A
        // crop failure arrives under its own result code instead.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE){
                // A cancelled or empty pick returns without cropping.
                List<Uri> results = Matisse.obtainResult(data);
                if (results == null || results.isEmpty())
                    return;
                //调用裁剪
                CropImage.activity(results.get(0)).start(this, CropImageActivity.class);
            }else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
                // The cropped image's Uri path is used as a file path for compression; a null
                // result skips the update.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (result != null) {
                    updateImage(result.getUri().getPath());
                }
            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // The failure toast is shown only when the crop result can be read from the intent.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null) {
                Utils.showToast("头像裁剪失败，请重新选择其他图片");
            }
        }
    }

    /**
     * 图片更新
     */
    private void updateImage(String filePath) {
        // Without a stored user nothing is compressed or uploaded. This same user object is the
        // one updated and saved when the whole chain succeeds.
        User mUser = User.getSelf();
        if(mUser == null) return;
        // Compression comes first, and only its output file is uploaded. A compression error stops
        // the chain with a toast.
        IntentHelper.compress(this, filePath, new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // The compressed file is deleted once the upload call succeeds, whatever the
                // response code says; on an upload error it is left in place.
                ApiService.uploadFile(file, new ProgressDialogCallBack<String>(Utils.createProgress(UserInfoActivity.this)) {
                    @Override
                    public void onSuccess(String response) {
                        //删除文件
                        if(file.exists()) file.delete();
                        // A null parse or a non-zero response code ends the chain silently. On
                        // code 0, the response body is passed to updateHeadIcon as the new head
                        // icon.
                        ResponseResult result = JSON.parseObject(response, ResponseResult.class);
                        if (result == null)  return;
                        if(result.getResponseCode() == 0){//成功
                            // The target id is the medical id when it is non-empty, otherwise the
                            // user id. For example, an empty medical id falls back to
                            // mUser.getId().
                            String id = mUser.getUserMedicalInfo().getUserMedicalId();
                            ApiService.updateHeadIcon(TextUtils.isEmpty(id) ? mUser.getId() :id,
                                    result.getResponseBody(),
                                    new ProgressDialogCallBack<String>(Utils.createProgress(UserInfoActivity.this)) {
                                        @Override
                                        public void onSuccess(String resp) {
                                            ResponseResult resultResp = JSON.parseObject(resp, ResponseResult.class);
                                            if (resultResp == null)  return;
                                            if(resultResp.getResponseCode() == 0){//成功
                                                Utils.showToast("头像更换成功");
                                                // The icon saved is the upload response body, not
                                                // anything from this second response, which is only
                                                // checked for code 0.
                                                String headIcon = result.getResponseBody();
                                                // Updates the stored user first and then draws the
                                                // new icon into the header image.
                                                mUser.setHeadIcon(headIcon);
                                                mUser.saveSelf();
                                                ImageLoader.into(avatar,headIcon);
                                            }
                                        }

                                        @Override
                                        public void onError(ApiException e) {
                                            super.onError(e);
                                            // Each stage has its own toast prefix with the
                                            // exception message, so the user sees whether
                                            // compression, upload or the head icon update failed.
                                            Utils.showToast("修改头像失败[" + e.getMessage() + "]");
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Utils.showToast("上传头像失败[" + e.getMessage() + "]");
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                //压缩失败
                Utils.showToast("压缩头像失败[" + e.getMessage() + "]");
            }
        });
    }

    private ImageView getAccessoryImageView() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(getAccessoryLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    private ViewGroup.LayoutParams getAccessoryLayoutParams(){
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClick(R.id.exit)
    public void exitClick(View view){
    }

    private void exit(){
            Entity.loginOut(this);
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }
}
