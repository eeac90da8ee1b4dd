/*
 * Collects the front and back photos of a user's ID card and the identity fields, and submits them
 * to the server. Tapping a card slot sets chooseType and opens the image picker. onActivityResult
 * passes the first picked Uri to dispose, which compresses it on an IO thread and sends the file
 * to the UserHelper recognizer for that side. A recognized front fills the name, number and other
 * fields of the shared userMedicalInfo, while a recognized back sets only its image URL. Each
 * change is copied into the cached self user by submitData, and the next button validates, saves
 * and then calls updateUserIdCard.
 */
package com.dalritix.doctor_hepler.ui.authentication

import com.dalritix.doctor_hepler.common.Callback
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.BitmapHelper
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.IdCardVerification
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.UserHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.IDCard
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserMedicalInfo
import com.dalritix.doctor_hepler.ui.MainActivity
import com.zhihu.matisse.Matisse
import com.zhouyou.http.callback.ProgressDialogCallBack
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.ParseException

/**
 * Every handler reads and mutates the one userMedicalInfo object held here, and those edits reach
 * the cached user only when submitData runs.
 */
class AuthActivity2 : BaseToolbarActivity() {
    private var mIdcardFrontPath: Uri? = null
    private var mIdcardBackPath: Uri? = null
    private var userMedicalInfo: UserMedicalInfo? = null

    //0正面  1背面
    private var chooseType = -1

    override fun getLayoutId(): Int = R.layout.activity_auth2

    /**
     * initUserMedical runs before the listeners are attached; until it fills userMedicalInfo, the
     * next button does nothing.
     */
    override fun initView() {
        hideEmptyView()
        initUserMedical()

        // Both slots open the picker with the same arguments and the same request code, so
        // chooseType is the only thing that tells dispose which side a picked image belongs to.
        findViewById<QMUIRadiusImageView2>(R.id.choosePositive).setOnClickListener {
            chooseType = 0
            IntentHelper.fromImage(this, 1, REQUEST_CODE)
        }
        findViewById<QMUIRadiusImageView2>(R.id.chooseEmblem).setOnClickListener {
            chooseType = 1
            IntentHelper.fromImage(this, 1, REQUEST_CODE)
        }

        // Both delete icons share deleteClick, which tells the sides apart by the clicked view's
        // id.
        findViewById<ImageView>(R.id.deletePositive).setOnClickListener { this.deleteClick(it) }
        findViewById<ImageView>(R.id.deleteEmblem).setOnClickListener { this.deleteClick(it) }

        findViewById<TextView>(R.id.alert_1).setOnClickListener { this.alertDialog(it) }

        findViewById<QMUIRoundButton>(R.id.next).setOnClickListener {
            userMedicalInfo?.let { info ->
                nextClick(info)
            }
        }
    }

    override fun initData() {
        initTopBar()
    }

    /**
     * Reuses the cached info if there is one, or starts an empty one; either way userMedicalId is
     * overwritten with the current user id, which is what nextClick's first check tests.
     */
    private fun initUserMedical() {
        val self = User.getSelf()
        userMedicalInfo = self.userMedicalInfo
        if (userMedicalInfo == null) {
            userMedicalInfo = UserMedicalInfo()
        }
        userMedicalInfo?.userMedicalId = self.id
    }

    private fun initTopBar() {
        // The back button opens MainActivity before finishing and sets no result, so the caller of
        // start does not receive RESULT_OK this way.
        mTopBar.addLeftBackImageButton().setOnClickListener {
            MainActivity.start(this)
            finish()
        }
        setTitle("身份验证")
    }

    /**
     * Nothing is cleared until the user confirms. Clearing sets the side's URL to null, restores
     * the placeholder icon, hides the delete icon and saves, so a later nextClick stops at that
     * side's missing-photo check.
     */
    private fun deleteClick(view: View) {
        val model = DialogShowModel()
        model.content = "确定要删除本张图片吗？"
        model.confirm = "确定"
        model.cancel = "取消"
        model.confirmFunction = Callback {
            when (view.id) {
                R.id.deleteEmblem -> {
                    userMedicalInfo?.idcardBack = null
                    findViewById<QMUIRadiusImageView2>(R.id.chooseEmblem).setImageResource(R.mipmap.icon_auth_2)
                    findViewById<ImageView>(R.id.deleteEmblem).visibility = View.GONE
                }
                R.id.deletePositive -> {
                    userMedicalInfo?.idcardFront = null
                    findViewById<QMUIRadiusImageView2>(R.id.choosePositive).setImageResource(R.mipmap.icon_auth_1)
                    findViewById<ImageView>(R.id.deletePositive).visibility = View.GONE
                }
            }
            submitData()
        }
        DialogUtils.showNoticeNewDialog(this, model)
    }

    /**
     * 身份验证提交
     */
    private fun nextClick(userMedicalInfo: UserMedicalInfo) {
        // The checks run in a fixed order and stop at the first failure with a toast: user id,
        // front URL, back URL, name, then ID number format. For example, with both photos missing,
        // only the front-photo message appears.
        if (TextUtils.isEmpty(userMedicalInfo.userMedicalId)) {
            Toast.makeText(this, "登录过期，请重新登录", Toast.LENGTH_SHORT).show()
            return
        }
        if (userMedicalInfo.idcardFront == null) {
            Toast.makeText(this, "请上传身份证人像面照片", Toast.LENGTH_SHORT).show()
            return
        }
        if (userMedicalInfo.idcardBack == null) {
            Toast.makeText(this, "请上传身份证国徽面照片", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(userMedicalInfo.name)) {
            Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show()
            return
        }

        val idNumber = userMedicalInfo.idNumber
        if (TextUtils.isEmpty(idNumber)) {
            Toast.makeText(this, "请填写身份证号", Toast.LENGTH_SHORT).show()
            return
        } else {
            try {
                // The validator returns a message string, and only that exact success message
                // counts as valid. If it throws ParseException, the number is rejected as well.
                if ("该身份证有效！" != IdCardVerification.IDCardValidate(idNumber)) {
                    Toast.makeText(this, "身份证号不正确", Toast.LENGTH_SHORT).show()
                    return
                }

            } catch (e: ParseException) {
                e.printStackTrace()
                Toast.makeText(this, "身份证号不正确", Toast.LENGTH_SHORT).show()
                return
            }

        }
        // Saving locally before the request keeps the entered fields in the cache even if the
        // request fails.
        submitData()
        updateUser()
    }

    /**
     * The field values are read when the call is made, but the user id comes from User.getSelf()
     * and not from userMedicalId.
     */
    private fun updateUser() {
        if (userMedicalInfo != null) {
            val userId = User.getSelf().id
            val idcardFront = userMedicalInfo!!.idcardFront
            val idcardBack = userMedicalInfo!!.idcardBack
            val idNumber = userMedicalInfo!!.idNumber
            val name = userMedicalInfo!!.name
            val dialog = Utils.createProgress(this)

            ApiService.updateUserIdCard(userId, idcardFront, idcardBack, idNumber, name, object : ProgressDialogCallBack<String>(dialog) {
                override fun onSuccess(o: String) {
                    // The response arrives as a string and is parsed here. Only code 0 counts as
                    // success and closes the screen with RESULT_OK. Any other code shows the
                    // server's message and leaves the screen open for another try.
                    val result = Utils.parseResponseResult(o)
                    if (result.responseCode == 0) {
                        this@AuthActivity2.setResult(Activity.RESULT_OK)
                        this@AuthActivity2.finish()
                    } else {
                        Toast.makeText(this@AuthActivity2, result.responseMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            })

        }

    }

    /**
     * Writes the whole shared object into the cached self user and saves it, so the cache also
     * reflects partial progress such as a deleted or newly recognized photo.
     */
    private fun submitData() {
        val self: User? = User.getSelf()
        if (self != null) {
            self.userMedicalInfo = userMedicalInfo
            self.saveSelf()
        }
    }

    /**
     * 截取出生日期的日期部分后打开签名页
     */
    private fun nextSetup() {
        // Keeps only the text before the first space. For example, "1990-01-01 00:00:00" becomes
        // "1990-01-01" before the info is passed to AutographActivity.
        if (userMedicalInfo!!.brithday != null) {
            val dateParts = userMedicalInfo!!.brithday?.split(" ".toRegex())?.toTypedArray()
            userMedicalInfo!!.brithday = dateParts?.get(0)
        }
        AutographActivity.start(this, false, userMedicalInfo)
    }

    /**
     * Only the alert_1 view opens the bottom sheet that shows the upload example layout.
     */
    fun alertDialog(view: View) {
        if (view.id==R.id.alert_1){
            DialogUtils.authShowBottomSheet(this, "证件上传示例", R.layout.layout_dialog_bottom_auth_1)
        }

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK result for REQUEST_CODE is handled. A cancelled picker leaves
        // chooseType as it was, and an empty selection resets it to -1, which dispose ignores.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {

            if (data == null) return
            val mSelected = Matisse.obtainResult(data)
            if (mSelected != null && mSelected.size > 0) {
                dispose(mSelected[0])
            } else {
                chooseType = -1
            }

        }
    }

    /**
     * 处理照片回调
     *
     * @param path 路径
     */
    private fun dispose(path: Uri) {
        // The side's stored URL is cleared before recognition starts, so next stays blocked until
        // recognition succeeds. A chooseType of -1 matches no branch and does nothing.
        when (chooseType) {
            0 -> {
                mIdcardFrontPath = path
                userMedicalInfo?.idcardFront = null
                // CallbackZ receives an array of values, and its first element is the compressed
                // File emitted by observable.
                observable(path, CallbackZ { os -> verifyIdCardFront(os[0] as File) })
            }
            1 -> {
                mIdcardBackPath = path
                userMedicalInfo?.idcardBack = null
                observable(path, CallbackZ { os -> verifyIdCardBack(os[0] as File) })
            }
        }
    }

    /**
     * 压缩图片
     */
    private fun observable(uri: Uri, callbackZ: CallbackZ) {
        // Compression runs on the IO scheduler and the file is delivered on the main thread.
        // onNext is called only when the file exists and onComplete is never called, so if both
        // compression attempts failed and the file was deleted, no recognition call follows.
        Observable.create(ObservableOnSubscribe<File> { emitter ->
            val file = getCompressFile(uri)
            if (file.exists()) emitter.onNext(file)
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { file -> callbackZ.call(file) }
    }

    /**
     * Calls bitmap2SdCard with true first and then with false. If both calls fail, the file is
     * deleted so that the exists() check in observable filters it out.
     */
    private fun getCompressFile(uri: Uri): File {
        //新文件
        val newFile = getNewFile(uri)
        // If the first write fails, it is retried once with the other mode. If the retry fails
        // too, the file is deleted.
        if (!BitmapHelper.bitmap2SdCard(uri, newFile, true)) {
            //失败后以另一种方式重试
            if (!BitmapHelper.bitmap2SdCard(uri, newFile, false)) newFile.delete()
        }
        Log.d(TAG, "getCompressFile: ")
        return newFile
    }

    /**
     * 生产新文件 （图片路径）
     *
     */
    private fun getNewFile(uri: Uri): File {
        // The name comes from whole seconds since the epoch. For example, 1700000000 gives
        // m1700000000.jpg in the app's "Image" external files directory.
        val mTimestamp = (System.currentTimeMillis() / 1000).toInt()
        return File(getExternalFilesDir("Image"), "m$mTimestamp.jpg")
    }

    /**
     * 正面回调
     */
    private fun verifyIdCardFront(file: File) {

        // A null recognition result returns with no toast. On success, the recognized fields and
        // the uploaded fileUrl are copied into userMedicalInfo, the image is shown and the cache
        // is saved.
        UserHelper.verifyIdCardFront(this, file) { os ->
            val idCard = os[0] as IDCard? ?: return@verifyIdCardFront

            Toast.makeText(this, "人像面识别成功", Toast.LENGTH_SHORT).show()
            val info = userMedicalInfo
            if (info != null) {
                // Inside run, the unqualified names are properties of info, so idCard.fileUrl
                // becomes idcardFront, which satisfies nextClick's front-photo check.
                info.run {
                    name = idCard.name
                    idNumber = idCard.idNumber
                    brithday = idCard.brithday
                    address = idCard.address
                    nationality = idCard.nationality
                    direction = idCard.direction
                    sex = idCard.sex
                    idcardFront = idCard.fileUrl
                    val fileUrl = idCard.fileUrl
                    showIdCardFrontImage(fileUrl)
                    submitData()
                }


            }
        }

    }

    /**
     * 反面回调
     */
    private fun verifyIdCardBack(file: File) {
        // The back side gives only an image URL, so the identity fields filled from the front stay
        // unchanged.
        UserHelper.verifyIdCardBack(this, file) { os ->
            val idCard = os[0] as IDCard? ?: return@verifyIdCardBack
            Toast.makeText(this, "国徽面识别成功", Toast.LENGTH_SHORT).show()
            val fileUrl = idCard.fileUrl
            userMedicalInfo!!.idcardBack = fileUrl
            showIdCardBackImage(fileUrl)
            submitData()
        }
    }


    /**
     * 显示正面图
     */
    private fun showIdCardFrontImage(url: String) {
        // An empty or null URL leaves the slot and its delete icon as they were. The caller has
        // already stored the URL in the field before this runs.
        if (TextUtils.isEmpty(url)) {
            return
        }
        ImageLoader.load(findViewById<QMUIRadiusImageView2>(R.id.choosePositive), url)
        findViewById<QMUIRadiusImageView2>(R.id.choosePositive).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.deletePositive).visibility = View.VISIBLE

    }

    /**
     * 显示反面图
     */
    private fun showIdCardBackImage(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        ImageLoader.load(findViewById<QMUIRadiusImageView2>(R.id.chooseEmblem), url)
        findViewById<ImageView>(R.id.deleteEmblem).visibility = View.VISIBLE
        findViewById<QMUIRadiusImageView2>(R.id.chooseEmblem).visibility = View.VISIBLE

    }

    /**
     * REQUEST_CODE is private because only the image picker uses it. REQUEST_CODE_1001 is public
     * so a caller can match this screen's result in its own onActivityResult.
     */
    companion object {
        private const val TAG = "AuthActivity"
        private const val REQUEST_CODE = 1000
        const val REQUEST_CODE_1001 = 1001
        /**
         * Launches the screen for result, so the RESULT_OK set by updateUser reaches the calling
         * activity under REQUEST_CODE_1001.
         */
        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent()
            intent.setClass(activity, AuthActivity2::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE_1001)
        }
    }
}
