/*
 * Lets the signed-in user view and edit a personal profile through a list of avatar, introduction,
 * signature and verification rows. Changing the avatar is a chain: a permission request, then the
 * image picker under REQUEST_CODE, then a crop. updateImage then compresses the crop, uploads it,
 * and sends the returned address to the head-icon update call before saving it on the user. The
 * current user is fetched with User.getSelf() on each click, and the introduction and signature
 * rows do nothing when it is null. onResume reloads the avatar view each time the fragment
 * resumes.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.yunxin.base.utils.StringUtils;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.login.DLoginActivity;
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
 * 个人信息
 */
public class UserInfoFragment extends BaseFragment {


    /**
     * Marks the picker's result in onActivityResult; it must differ from CropImage's request code,
     * which is checked in the same method.
     */
    private static final int REQUEST_CODE = 1001;
    @BindView(R.id.top_bar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;


    /**
     * Inflated header holding the avatar image and a chevron, used as the custom accessory of the
     * avatar row.
     */
    private View view;

    private CircleImageView avatar;
    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void initial(View root) {
        // Order matters: initGroupListView attaches the view made by initAvatar, so running it
        // first would hand the avatar row a null accessory.
        initAvatar();
        initTopBar();
        initGroupListView();
    }


    private void initAvatar() {
        // Inflated with a null parent because it is attached to the list row later rather than to
        // a container here.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_info_head, null);
        avatar = view.findViewById(R.id.avatar);
        ImageView more = view.findViewById(R.id.more);
        // The chevron uses the theme's list-item chevron drawable, so this custom header matches
        // the other rows.
        more.setImageDrawable(QMUIResHelper.getAttrDrawable(mActivity, R.attr.qmui_common_list_item_chevron));
    }
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        mTopBar.setTitle("个人资料");
    }

    private void initGroupListView() {

        QMUICommonListItemView avatarItem = mGroupListView.createItemView(getString(R.string.avatar));
        avatarItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        // ACCESSORY_TYPE_CUSTOM makes the row show the avatar header instead of a plain chevron.
        avatarItem.addAccessoryCustomView(view);

        QMUICommonListItemView introduceItem = mGroupListView.createItemView(getString(R.string.personalIntroduce));
        introduceItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView signItem = mGroupListView.createItemView(getString(R.string.mySign));
        signItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView authItem = mGroupListView.createItemView(getString(R.string.auth_info));
        authItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUIGroupListView.newSection(getContext())
                .setUseTitleViewForSectionSpace(false)
                .addItemView(avatarItem, v -> {
                    // A user with no medical info is given an empty one and saved before the
                    // picker opens. This way the later getUserMedicalInfo().getUserMedicalId()
                    // read in updateImage finds an object. The picker still opens when there is no
                    // user.
                    User self = User.getSelf();
                    if (self!=null){
                        if (self.getUserMedicalInfo()==null){
                            self.setUserMedicalInfo(new UserMedicalInfo());
                            self.saveSelf();
                        }
                    }
                    selectPic();
                })
                .addItemView(introduceItem, v -> {
                    User self = User.getSelf();
                    if (self!=null){
                        UserMedicalInfo medicalInfo = self.getUserMedicalInfo();
                        // A missing medical info is replaced by an empty one only for the editor;
                        // unlike the avatar row, it is not stored on the user.
                        if (medicalInfo==null){
                            medicalInfo = new UserMedicalInfo();
                        }
                        ProfileEditActivity.start(mActivity,true,medicalInfo);
                    }

                })
                .addItemView(signItem, v -> {
                    User self = User.getSelf();
                    if (self!=null){
                        UserMedicalInfo medicalInfo = self.getUserMedicalInfo();
                        if (medicalInfo==null){
                            medicalInfo = new UserMedicalInfo();
                        }
                        AutographActivity.start(mActivity,true,medicalInfo);
                    }

                })
                .addItemView(authItem, v -> AuthInfoActivity.start(mActivity))

                .addTo(mGroupListView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the avatar is redrawn after returning from the picker, the
        // cropper or other profile screens.
        ImageLoader.loadSelfAvatar(avatar);

    }

    @SuppressLint("CheckResult")
    private void selectPic(){
        // RxPermissions emits one boolean that is true only if both camera and storage read are
        // granted. Denying either shows the toast, and no picker opens.
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if(aBoolean) {
                        IntentHelper.fromImage(mActivity,1,REQUEST_CODE);
                    }else{
                        ToastHelper.showToast(getActivity(), "请同意相机权限 否则无法拍照");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a picker result (REQUEST_CODE), the first chosen Uri goes to the cropper; a null or
        // empty selection stops there. On a crop result, the cropped file path goes to
        // updateImage. A crop failure comes with the cropper's error result code rather than
        // RESULT_OK, which is why it is handled in the outer else branch.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                List<Uri> uris = Matisse.obtainResult(data);
                if (uris == null || uris.isEmpty()) {
                    return;
                }
                //图片裁剪
                CropImage.activity(uris.get(0))
                        .start(mActivity);

            }else  if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if(result!=null){//上传头像
                    updateImage(result.getUri().getPath());
                }
            }
        }else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if(result!=null){
                // The toast embeds the crop error's message in brackets.
                Utils.showToast("头像裁剪失败["+result.getError().getMessage()+"]");
            }
        }
    }



    /**
     * 上传头像
     */
    private void updateImage(String path){

        // With no saved user there is no id to attach the avatar to, so nothing is compressed or
        // uploaded.
        User mUser = User.getSelf();
        if(mUser == null){
            return;
        }

        IntentHelper.compress(mActivity, path, new OnCompressListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // Runs only after compression succeeds; a progress dialog built from the activity
                // is shown during the upload.
                ApiService.uploadFile(file,new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(String s) {


                        // The compressed copy is removed as soon as the upload responds, before
                        // the response is parsed.
                        if(file.exists()){
                            file.delete();
                        }

                        ResponseResult result = JSON.parseObject(s, ResponseResult.class);

                        if(result==null){
                            return;
                        }

                        // A response code of 0 means success, and its body is sent on as the new
                        // head icon. Any other code ends the flow without a message.
                        if(result.getResponseCode() == 0){
                            String mHeadId = mUser.getUserMedicalInfo().getUserMedicalId();
                            // The head icon is set against the medical-info id when that id is
                            // non-empty, and against the user's own id otherwise. For example, an
                            // empty medical id sends mUser.getId().
                            ApiService.updateHeadIcon(
                                    StringUtils.isEmpty(mHeadId)?mUser.getId():mHeadId,result.getResponseBody()
                                    , new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                                        @Override
                                        public void onSuccess(String response) {

                                            // the update response carries the status; the upload response carries the new head icon address
                                            ResponseResult update = JSON.parseObject(response, ResponseResult.class);

                                            if(update==null){
                                                return;
                                            }

                                            // Only when this second call also returns code 0 is
                                            // the address from the first response stored on the
                                            // user, saved and loaded into the avatar view.
                                            if(update.getResponseCode() == 0){
                                                Utils.showToast("头像更换成功");
                                                String headIcon = result.getResponseBody();
                                                mUser.setHeadIcon(headIcon);
                                                mUser.saveSelf();
                                                ImageLoader.into(avatar,headIcon);
                                            }

                                        }

                                        @Override
                                        public void onError(ApiException e) {
                                            super.onError(e);
                                            // Reached when the update call fails after the upload
                                            // itself succeeded.
                                            Utils.showToast("修改头像失败["+e.getMessage()+"]");
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Reached when the upload fails; the head-icon update is never requested.
                        Utils.showToast("上传头像失败["+e.getMessage()+"]");
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // Compression failed, so neither network call is made.
                Utils.showToast("压缩头像失败["+e.getMessage()+"]");
            }
        });
    }

    private ImageView getAccessoryImageView() {
        // Builds an ImageView sized to its content and centred without scaling, suited to a
        // list-row accessory.
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(getAccessoryLayoutParams());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClick(R.id.exit)
    public void exitClick(View view) {
    }

    private void exit(){

        DLoginActivity.start(mActivity);
        mActivity.finish();
        Entity.loginOut(mActivity);
    }
}
