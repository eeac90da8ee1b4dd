/*
 * Collects a name, phone number, ID number and a head photo, then submits them as an
 * authentication request. Prefill comes from a JSON string under the "data" extra: start writes it
 * and initData parses it. Picking a photo launches a picker with request code 100.
 * onActivityResult then compresses the first chosen image on an io thread, uploads it, and stores
 * the returned URL through setImg. headIcon is the shared state: setImg sets it, the delete button
 * clears it, and submission stops while it is null or empty.
 */
package com.dalritix.doctor_hepler.ui.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.BitmapHelper
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.showToastError
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.AuthStatusModel
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.User
import com.zhihu.matisse.Matisse
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlin.jvm.JvmStatic

class AuthPhoneConsultationActivity : TransparentActivity() {

    /**
     * URL of the prefilled or uploaded photo; null means no photo is chosen, which blocks
     * submission.
     */
    private var headIcon: String? = null

    override fun initView() {
        super.initView()
        findViewById<FrameLayout>(R.id.iconLayout).setOnClickListener {
            // Request code 100 is the only code onActivityResult handles, so the picked image is
            // ignored if these two values differ.
            IntentHelper.fromImage(this, 1, 100)
        }

        findViewById<ImageView>(R.id.close)
                .setOnClickListener {
                    finish()
                    // A zero enter animation and a bottom_out exit make the screen slide away
                    // downward; the call comes right after finish so the transition applies to it.
                    overridePendingTransition(0, R.anim.bottom_out)
                }

        findViewById<QMUIRoundButton>(R.id.okButton)
                .setOnClickListener {
                    submitUserAuthInfo()
                }

        findViewById<ImageView>(R.id.iconDelete)
                .setOnClickListener {
                    // Restores the placeholder shape and hides the delete button, returning the
                    // form to its no-photo state.
                    findViewById<QMUIRadiusImageView2>(R.id.iconAdd).
                    setImageResource(R.drawable.shape_bg_auth_add)
                    findViewById<ImageView>(R.id.iconDelete).visibility = View.GONE
                    headIcon = null
                }

        findViewById<ImageView>(R.id.clearName)
                .setOnClickListener {
                    findViewById<EditText>(R.id.editName).setText("")
                }

        findViewById<ImageView>(R.id.clearPhone)
                .setOnClickListener {
                    findViewById<EditText>(R.id.editPhone).setText("")
                }

        findViewById<ImageView>(R.id.clearIdNumber)
                .setOnClickListener {
                    findViewById<EditText>(R.id.editIdNumber).setText("")
                }

        // Each clear button is shown only while its field's trimmed text is non-empty, so a field
        // holding only spaces keeps it hidden.
        findViewById<EditText>(R.id.editName)
                .addTextChangedListener(simpleTextWatcher(
                        findViewById(R.id.clearName)))

        findViewById<EditText>(R.id.editPhone)
                .addTextChangedListener(simpleTextWatcher(
                        findViewById(R.id.clearPhone)))

        findViewById<EditText>(R.id.editIdNumber)
                .addTextChangedListener(simpleTextWatcher(
                        findViewById(R.id.clearIdNumber)))
    }

    /**
     * Builds a watcher bound to one clear button, so each field toggles only its own button.
     */
    private fun simpleTextWatcher(view: View) = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            view.visibility = if (s.toString().trim().isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun initData() {
        super.initData()
        // A missing extra becomes an empty string, so the check below skips prefill.
        val data = intent.getStringExtra("data") ?: ""
        if (!TextUtils.isEmpty(data)) {
            val model = Gson().fromJson(data, AuthStatusModel::class.java)
            if (model != null) {
                // Null model fields become empty strings, so setText leaves their clear buttons
                // untouched.
                setText(findViewById(R.id.editName), findViewById(R.id.clearName), model.name ?: "")
                setText(findViewById(R.id.editPhone), findViewById(R.id.clearPhone), model.phone ?: "")
                setText(findViewById(R.id.editIdNumber), findViewById(R.id.clearIdNumber), model.idCard ?: "")
                setImg(model.photo ?: "")
            }
        }
    }

    /**
     * Can only show clearView, never hide it; hiding is left to the text watcher.
     */
    private fun setText(edit: EditText, clearView: View, str: String) {
        edit.setText(str)
        if (!TextUtils.isEmpty(str)) clearView.visibility = View.VISIBLE
    }

    override fun getLayout(): Int {
        return R.layout.activity_auth_phone_consultation
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 100 is handled; a null intent or an empty
        // selection returns with nothing uploaded.
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (data == null) return
            val uriList = Matisse.obtainResult(data)
            if (uriList.isNullOrEmpty()) return
            Log.d("TransparentActivity", "onActivityResult: ")
            // Only the first selected URI is compressed and uploaded.
            observable(uriList[0]) {
                upLoadFile(it)
            }
        }
    }

    private fun upLoadFile(newFile: File) {
        ApiService.uploadFile(newFile, object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(s: String) {
                // A body that parses to null returns early; only responseCode 0 counts as success,
                // and responseBody is then used as the image URL.
                val result = JSON.parseObject(s, ResponseResult::class.java)
                        ?: return
                if (result.responseCode == 0) {
                    val responseBody = result.responseBody
                    setImg(responseBody)
                }
            }
        })
    }

    /**
     * Shared by prefill and upload: stores the URL in headIcon, which submitUserAuthInfo reads,
     * loads it into the avatar view and reveals the delete button.
     */
    private fun setImg(imgUrl: String) {
        headIcon = imgUrl
        ImageLoader.load(findViewById<QMUIRadiusImageView2>(R.id.iconAdd), headIcon)
        findViewById<ImageView>(R.id.iconDelete).visibility = View.VISIBLE
    }

    /**
     * Compression runs on the io thread and the callback runs on the main thread, because it
     * touches views. At most one file is emitted.
     */
    private fun observable(uri: Uri, call: (File) -> Unit) {
        Observable.create<File> {
            val file = getCompressFile(uri)
            // If both conversions failed and getCompressFile deleted the file, nothing is emitted
            // and the upload never starts.
            if (file.exists()) it.onNext(file)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    call(it)
                }
    }

    private fun getCompressFile(uri: Uri): File {
        // The name uses whole seconds since the epoch, so a value of 1234 gives m1234.jpg in the
        // app's external "Image" directory.
        val i = (System.currentTimeMillis() / 1000).toInt()
        val file = File(getExternalFilesDir("Image"), "m$i.jpg")
        // If the first conversion fails, it retries with the flag set to false. If both attempts
        // fail, the file is deleted.
        if (!BitmapHelper.bitmap2SdCard(uri, file, true)) {
            if (!BitmapHelper.bitmap2SdCard(uri, file, false)) file.delete()
        }
        Log.d("TransparentActivity", "getCompressFile: ")
        return file
    }


    /**
     * Reads the three fields trimmed, validates them together with headIcon, then submits them
     * under the current user's id. The loading dialog is dismissed after both a response and an
     * error, but the screen closes only when the parsed result reports success.
     */
    private fun submitUserAuthInfo() {
        val name = findViewById<EditText>(R.id.editName).text.toString().trim()
        val phone = findViewById<EditText>(R.id.editPhone).text.toString().trim()
        val idCard = findViewById<EditText>(R.id.editIdNumber).text.toString().trim()

        // Checks run in this order and stop at the first empty value, so only one hint is shown:
        // an empty name and an empty phone report only the name hint.
        if (!validateFields(
                        name to "请输入姓名",
                        phone to "请输入手机号码",
                        idCard to "请输入身份证号码",
                        headIcon to "请上传头像"
                )) return

        val dialog = LoadingDialog(this)
        dialog.show()

        ApiService.submitUserAuthInfo(
                User.getSelf().id, name, phone, idCard, headIcon,
                object : ProgressDialogCallBack<String>(null) {
                    override fun onSuccess(json: String) {
                        val result = Utils.parseResponseResult(json)
                        // The screen closes only when isSuccess holds on the result returned by
                        // showToastError; otherwise the form stays open for another try.
                        if (result.showToastError().isSuccess) {
                            finish()
                            overridePendingTransition(0, R.anim.bottom_out)
                        }
                        dialog.dismiss()
                    }

                    override fun onError(e: ApiException?) {
                        // The library's default error handling runs first, then the dialog opened
                        // before the request is closed.
                        super.onError(e)
                        dialog.dismiss()
                    }
                })
    }

    /**
     * Toasts the hint of the first pair whose value is null or empty and returns false; because
     * forEach is inline, that return leaves validateFields itself.
     */
    private fun validateFields(vararg fields: Pair<String?, String>): Boolean {
        fields.forEach { (value, hint) ->
            if (value.isNullOrEmpty()) {
                Utils.toast(hint)
                return false
            }
        }
        return true
    }

    companion object {
        /**
         * Serializes the model to JSON under "data", the key initData reads back with Gson.
         */
        @JvmStatic
        fun start(context:Context,model:AuthStatusModel){
            val intent = Intent(context,AuthPhoneConsultationActivity::class.java)
            intent.putExtra("data",Gson().toJson(model))
            context.startActivity(intent)
        }
    }

}
