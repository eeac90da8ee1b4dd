/*
 * Lets the user choose a new avatar from the album or camera, crop it, preview it, and upload it.
 * The toolbar's right button asks for camera permission and then calls select(), which opens a
 * two-option dialog. For the camera option, select() first creates the output Uri in mImageUri.
 * onActivityResult sends either source image to CropImage, and the crop result fills cropFilePath
 * and the preview. The confirm button uploads that file, keeps the returned path in
 * uploadFilePath, and calls modifyAvatar(). On success, modifyAvatar() saves the path as the
 * user's headIcon and closes the screen.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast

import androidx.core.content.FileProvider

import com.qmuiteam.qmui.util.QMUIViewHelper
import com.theartofdev.edmodo.cropper.CropImage
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.common.GET_ALBUM_REQUEST_PIC_CODE
import com.dalritix.doctor_hepler.common.GET_CAMERA_PIC_REQUEST_CODE
import com.dalritix.doctor_hepler.common.createImageFile
import com.dalritix.doctor_hepler.common.getPicByAlbum
import com.dalritix.doctor_hepler.common.getPicByCamera
import com.dalritix.doctor_hepler.common.uploadFile
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.dialog.SelectedDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import com.netease.nim.uikit.common.ToastHelper
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_modify_avatar.*

import kotlin.properties.Delegates

class ModifyAvatarActivity : BaseActivity() {
    /**
     * Delegates.notNull throws if this is read before it is assigned. It is set only by the camera
     * branch of select() or by restoring saved state.
     */
    private var mImageUri by Delegates.notNull<Uri>()
    override fun getLayoutId(): Int = R.layout.activity_modify_avatar

    override fun init(savedInstanceState: Bundle?) {
        // Restoring the Uri lets a camera result that arrives after the activity is recreated
        // still be cropped.
        savedInstanceState?.getParcelable<Uri>("mImageUri")?.let { mImageUri = it }
        // A sex value of "0" picks the women icon, and any other value picks the man icon. The
        // icon is replaced by the remote headIcon when that is non-null.
        val iconId = if (User.getSelf().userMedicalInfo.sex == "0") R.mipmap.icon_women else R.mipmap.icon_man
        showAvatar.setImageResource(iconId)
        User.getSelf().headIcon?.let {
            ImageLoader.into(showAvatar, User.getSelf().headIcon!!)
        }
        confirmButton.setOnClickListener {
            // If nothing has been cropped yet, confirm just closes the screen without uploading.
            if (cropFilePath == null) {
                finish()
                return@setOnClickListener
            }
            // The callback gets either a String, shown as a toast, or a ResponseResult. Only
            // responseCode 0 goes on, with its responseBody used as the uploaded path.
            uploadFile(cropFilePath!!, {
                if (it is String) {
                    Toast.makeText(this,it,Toast.LENGTH_SHORT).show()
                }
                if (it is ResponseResult) {
                    if (it.responseCode == 0) {
                        uploadFilePath = it.responseBody
                        modifyAvatar()
                    }
                }
            }, Utils.createProgress(this))

        }
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }
        toolbar.setTitle(getString(R.string.setting_icon))
        toolbar.addRightTextButton(getString(R.string.setting_icon), QMUIViewHelper.generateViewId()).setOnClickListener {
            RxPermissions(this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe { granted ->
                        if (granted) {
                            select()
                        } else {
                            ToastHelper.showToast(this, "请同意相机权限 否则无法拍照")
                        }
                    }

        }
    }

    /**
     * cropFilePath is set by a successful crop result. uploadFilePath is set after the upload and
     * read by modifyAvatar().
     */
    var cropFilePath: String? = null
    var uploadFilePath: String? = null

    internal fun select() {
        val dialog = SelectedDialog()
        val bundle = Bundle()
        bundle.putString(SelectedDialog.TITTLE_KEY, "请选择方式")
        bundle.putString(SelectedDialog.SELECT_ONE_KEY, "相册")
        bundle.putString(SelectedDialog.SELECT_TWO_KEY, "拍照")
        dialog.arguments = bundle
        dialog.setListener { position: Int ->
            when (position) {
                // Position 0 opens the album. Any other position takes the camera path below.
                0 -> this@ModifyAvatarActivity.getPicByAlbum()
                else -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Android Q and later, the camera output target is a new empty
                        // MediaStore image row. Earlier versions use a file from createImageFile()
                        // shared through the FileProvider authority.
                        mImageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())!!
                    } else {
                        mImageUri = FileProvider.getUriForFile(this@ModifyAvatarActivity, "com.dalritix.doctor_hepler" + ".generic.file.provider", createImageFile()!!)
                    }
                    this@ModifyAvatarActivity.getPicByCamera(mImageUri)
                }
            }
        }
        dialog.show(supportFragmentManager, null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // runCatching absorbs the exception from reading an unassigned notNull property, so
        // nothing is saved when no camera Uri exists yet.
        runCatching { mImageUri }.getOrNull()?.let { outState.putParcelable("mImageUri", it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == GET_ALBUM_REQUEST_PIC_CODE) {
            // An album pick returns the chosen image's Uri in the result Intent, and that Uri is
            // handed to the cropper.
            val imageUri = data!!.data
            CropImage.activity(imageUri!!)
                    .start(this)
        } else if (resultCode == Activity.RESULT_OK && requestCode == GET_CAMERA_PIC_REQUEST_CODE) {
            // The camera writes to the Uri passed in select(), so the saved mImageUri is cropped
            // instead of anything from data.
            CropImage.activity(mImageUri)
                    .start(this)
        } else if (resultCode == Activity.RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            // The local path of the cropped output is used both for the preview and for the later
            // upload.
            cropFilePath = result.uri.path!!
            showAvatar.setImageBitmap(BitmapFactory.decodeFile(cropFilePath))
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            Toast.makeText(this, result.error.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    fun modifyAvatar() {
        // Sends the uploaded path together with the user's medical id. The raw String response is
        // parsed before its code is checked.
        ApiService2.modifyAvatar(uploadFilePath!!, User.getSelf().userMedicalInfo.userMedicalId, object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(t: String?) {
                val result = Utils.parseResponseResult(t)
                if (result.responseCode == 0) {
                    Toast.makeText(this@ModifyAvatarActivity, "修改成功", Toast.LENGTH_SHORT).show()

                    // The new path is stored on the local user and saved, so later screens load
                    // the new icon.
                    with(User.getSelf()) {
                        headIcon = uploadFilePath
                        saveSelf()
                    }

                    finish()
                } else {
                    Toast.makeText(this@ModifyAvatarActivity, result.responseMsg, Toast.LENGTH_SHORT).show()
                }
            }

            // Network or API failures are shown as a toast, and the screen stays open.
            override fun onError(e: ApiException?) {
                super.onError(e)
                Toast.makeText(this@ModifyAvatarActivity, e.toString(), Toast.LENGTH_SHORT).show()
            }

        })
    }
}
