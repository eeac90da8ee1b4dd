/*
 * Lets the user fill in identity details by picking photos of the front and back of an ID card,
 * having each photo recognised, and then sending the collected fields with updateUser. A tap on a
 * choose image records which side is wanted in chooseType and opens the image picker.
 * onActivityResult hands the first picked Uri to dispose, which clears that side and compresses
 * the image to a file on an IO thread. On the main thread the file then goes to the matching
 * verify method, which fills userModel and shows the uploaded image. The submit button sends
 * whatever userModel holds at that moment.
 */
package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.common.Callback
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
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
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.UserHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.common.showToastError
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.IDCard
import com.dalritix.doctor_hepler.model.UpdateUserModel
import com.dalritix.doctor_hepler.model.User
import com.zhihu.matisse.Matisse
import com.zhouyou.http.callback.ProgressDialogCallBack

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class AuthYLTActivity :BaseToolbarActivity(){

    companion object{
        const val TAG = "AuthYLTActivity"
        const val REQUEST_CODE = 100
        /**
         * Stays -1 until a choose image is tapped, then 0 for the front and 1 for the back;
         * dispose ignores any other value. It is a companion field, so every instance shares it
         * and it outlives a single activity instance.
         */
        private var chooseType = -1
        @JvmStatic
        fun createIntent(context: Context):Intent{
            return Intent(context, AuthYLTActivity::class.java)
        }
        @JvmStatic
        fun start(context: Context){
            context.startActivity(createIntent(context))
        }
    }

    override fun initView() {
        setTitle("补充身份信息")
        hideEmptyView()
        findViewById<QMUIRadiusImageView2>(R.id.choosePositive).setOnClickListener { chooseClick(it) }
        findViewById<QMUIRadiusImageView2>(R.id.chooseEmblem).setOnClickListener { chooseClick(it) }
        findViewById<ImageView>(R.id.deletePositive).setOnClickListener { deleteClick(it) }
        findViewById<ImageView>(R.id.deleteEmblem).setOnClickListener { deleteClick(it) }
        findViewById<TextView>(R.id.alert_1).setOnClickListener { alertDialog(it) }
        findViewById<QMUIRoundButton>(R.id.submit).setOnClickListener { updateUserData() }
        // If the user already has medical info, both fields are prefilled from it; otherwise they
        // stay empty.
        val user =User.getSelf()
        user?.let {
            val userMedicalInfo = it.getUserMedicalInfo()

            userMedicalInfo?.let {
                findViewById<EditText>(R.id.edit_id_number).setText(userMedicalInfo.idNumber)
                findViewById<EditText>(R.id.edit_name).setText(userMedicalInfo.name?:"")
            }

        }

    }

    private fun alertDialog(v:View){
        if(v.id == R.id.alert_1){
            DialogUtils.authShowBottomSheet(this,"证件上传示例", R.layout.layout_dialog_bottom_auth_1)
        }
    }

    private fun updateUserData(){
        // Only userMedicalId is set here; any side that was never verified, or was deleted, is
        // sent with a null value.
        userModel.userMedicalId = User.getSelf().id
        ApiService.updateUser(userModel, object :ProgressDialogCallBack<String>(null){
            override fun onSuccess(t: String) {
                val result = Utils.parseResponseResult(t)
                // Only a result that showToastError reports as successful returns RESULT_OK to the
                // caller and closes the screen; otherwise the user stays on it.
                if(result.showToastError().isSuccess){
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }

    /**
     * Collects the fields that the verify callbacks fill in and that the delete actions clear;
     * updateUserData sends it.
     */
    private val userModel = UpdateUserModel()
    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns here without resetting chooseType, so the next result still
        // goes to the side chosen last.
        if(resultCode != Activity.RESULT_OK) return
        when(requestCode){
            REQUEST_CODE ->{
                data?: return
                val obtainResult = Matisse.obtainResult(data)
                // An empty selection resets chooseType to -1, so a later stray result reaches
                // neither branch of dispose.
                if(obtainResult.isNullOrEmpty()){
                    chooseType = -1; return
                }
                Log.d(TAG, "onActivityResult: ")
                // Only the first Uri is used; chooseClick asks the picker with a count of 1.
                dispose(obtainResult[0])
            }
            else ->{

            }
        }
    }

    private fun dispose(path:Uri){
        when(chooseType){
            0 ->{
                // The side is cleared and its placeholder restored before recognition starts, so a
                // failed or rejected recognition leaves this side empty rather than keeping the
                // old image.
                userModel.idcardFront = null
                findViewById<QMUIRadiusImageView2>(R.id.choosePositive).setImageResource(R.mipmap.icon_auth_1)
                findViewById<ImageView>(R.id.deletePositive).visibility = View.GONE
                observable(path){
                    verifyIdCardFront(it[0] as File)
                }
            }
            1 ->{
                userModel.idcardBack = null
                findViewById<QMUIRadiusImageView2>(R.id.chooseEmblem).setImageResource(R.mipmap.icon_auth_2)
                findViewById<ImageView>(R.id.deleteEmblem).visibility = View.GONE
                observable(path){
                    verifyIdCardBack(it[0] as File)
                }
            }
        }
    }

    private fun observable(uri:Uri,callbackZ: CallbackZ){
        Observable.create<File? >{
            val file = getCompressFile(uri)
            // Nothing is emitted when the file is missing, for example after getCompressFile
            // deleted it on failure, so callbackZ is not called and the side stays empty with no
            // message.
            if(file.exists()) it.onNext(file)
        }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
            // The lambdas in dispose read the first argument as the File.
            callbackZ.call(it)
        }
    }

    private fun getCompressFile(uri: Uri):File{

        val file = getNewFile(uri)
        var success =  BitmapHelper.bitmap2SdCard(uri,file, true)
        // Retries with the flag set to false when the first attempt reports failure; if that also
        // fails, the file is deleted before it is returned.
        if(!success){
            success =  BitmapHelper.bitmap2SdCard(uri,file, false)
        }
        if(!success) file.delete()
        Log.d(TAG, "getCompressFile: ")
        return file
    }

    private fun getNewFile(uri: Uri):File{
        // Uses whole seconds, so 1234567890 ms gives 1234567 and the name m1234567.jpg; two picks
        // within the same second write to the same file.
        val mTimeStamp = (System.currentTimeMillis() / 1000).toInt()
        return File(getExternalFilesDir("Image"), "m" + mTimeStamp + ".jpg")
    }



    private fun verifyIdCardFront(file: File){
        UserHelper.verifyIdCardFront(this,file){iDCard ->
            val idCard = iDCard[0] as IDCard? ?: return@verifyIdCardFront
            // When checkIdNumberAndName equals "2", only the error sheet is shown and nothing is
            // stored in userModel.
            if("2" == idCard.checkIdNumberAndName){
                showErrorDialog()
                return@verifyIdCardFront
            }
            Toast.makeText(this,"人像面识别成功",Toast.LENGTH_SHORT).show()

            val user = User.getSelf()
            var isSame = false
            user.getUserMedicalInfo()?.let {
                // The number counts as matching only when the stored medical info has a non-null
                // idNumber equal to the recognised one.
                if(it.idNumber != null && it.idNumber == idCard.idNumber) isSame = true
            }
            var isNameSame = false
            // A null real name leaves isNameSame false, so the recognised card is rejected.
            user.getRealName()?.let {
                if (it == idCard.name){
                    isNameSame = true
                }
            }
            // Both the number and the name must match the current user before the front fields are
            // stored; on a mismatch only a toast is shown and the front stays cleared.
            if(isNameSame && isSame){
                userModel.idNumber = idCard.idNumber
                userModel.idcardFront = idCard.fileUrl
                userModel.address = idCard.address
                findViewById<EditText>(R.id.edit_id_number).setText(idCard.idNumber)
                findViewById<EditText>(R.id.edit_name).setText(idCard.name?:"")
                showAuthImage(idCard.fileUrl,findViewById(R.id.choosePositive),findViewById(R.id.deletePositive))
            }else{
                Toast.makeText(this,"身份信息和原主体不一致",Toast.LENGTH_SHORT).show()

            }
        }
    }
    private fun showAuthImage(url: String?,iv:ImageView,delImage:ImageView){
        // A null or empty url returns early, leaving the placeholder image and the delete icon
        // hidden.
        if(TextUtils.isEmpty(url))return
        ImageLoader.load(iv,url)
        delImage.visibility = View.VISIBLE
        iv.visibility = View.VISIBLE
    }
    private fun showErrorDialog(){
        DialogUtils.errorDialogBottomSheet(this,"温馨提示")
    }
    private fun verifyIdCardBack(file: File){
        UserHelper.verifyIdCardBack(this,file){iDCard ->
            val idCard = iDCard[0] as IDCard? ?: return@verifyIdCardBack
            Toast.makeText(this,"国徽面识别成功",Toast.LENGTH_SHORT).show()

            val url = idCard.fileUrl
            // Unlike the front, the back is stored without comparing it to the user's data.
            userModel.idcardBack = url
            showAuthImage(url,findViewById(R.id.chooseEmblem),findViewById(R.id.deleteEmblem))
        }
    }

    private fun chooseClick(v:View){
        when(v.id){
            R.id.choosePositive ->{
                IntentHelper.fromImage(this,1, REQUEST_CODE)
                // chooseType is set right after the picker is launched; the result comes back
                // later, by which time the value is in place.
                chooseType = 0
            }
            R.id.chooseEmblem ->{
                IntentHelper.fromImage(this,1, REQUEST_CODE)
                chooseType = 1
            }
        }
    }
    private fun deleteClick(v:View){
        val showModel = DialogShowModel()
        showModel.content = "确定要删除本张图片吗？"
        showModel.confirm = "确定"
        showModel.cancel = "取消"
        // Only a confirm in the dialog clears the side; a cancel leaves userModel and the images
        // unchanged.
        showModel.confirmFunction = Callback {
            when(v.id){
                R.id.deletePositive ->{
                    userModel.idcardFront =null
                    findViewById<QMUIRadiusImageView2>(R.id.choosePositive).setImageResource(R.mipmap.icon_auth_1)
                    findViewById<ImageView>(R.id.deletePositive).visibility = View.GONE
                }
                R.id.deleteEmblem ->{
                    userModel.idcardBack = null
                    findViewById<QMUIRadiusImageView2>(R.id.chooseEmblem).setImageResource(R.mipmap.icon_auth_2)
                    findViewById<ImageView>(R.id.deleteEmblem).visibility = View.GONE
                }
            }
        }
        DialogUtils.showNoticeNewDialog(this, showModel)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_ylt
    }
}
