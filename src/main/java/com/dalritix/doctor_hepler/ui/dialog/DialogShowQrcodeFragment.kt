/*
 * Shows the signed-in user's profile card (avatar, name with role, job title, hospital) with a QR
 * code built from their medical ID, and lets the user share or save a PNG snapshot of that card.
 * onViewCreated creates the Job before anything is launched, fills the views from User.getSelf()
 * and wires the buttons. Share and save both call saveBitmap in the fragment's own coroutine scope
 * on the main thread; saveBitmap renders infoLayout on the Default dispatcher and writes it
 * through MediaStore on API 29+ or to a file under DCIM/Camera below that. onStart sizes the
 * window and onDestroy cancels the job.
 */
package com.dalritix.doctor_hepler.ui.dialog

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment

import com.qmuiteam.qmui.util.QMUIDrawableHelper
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.common.createNewFile
import com.dalritix.doctor_hepler.common.dp2px
import com.dalritix.doctor_hepler.model.User

import kotlinx.android.synthetic.main.dialog_show_qr.view.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class  DialogShowQrcodeFragment: DialogFragment(), CoroutineScope {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_show_qr, null)
    }

    lateinit var job: Job
    /**
     * Every launch in this class runs on the main thread as a child of job; because job is
     * lateinit, reading this before onViewCreated assigns it throws.
     */
    override val coroutineContext: CoroutineContext
        get() = job+Dispatchers.Main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        job= Job()
        // modifyView runs before the default content is filled in, so any change a subclass makes
        // here to the avatar, name, career, hospital or QR views is overwritten by the assignments
        // below.
        modifyView(view)



                // Only sex "0" picks the women icon and every other value picks the man icon;
                // either one is just a placeholder that the head icon replaces when headIcon is
                // non-null.
                when(User.getSelf().userMedicalInfo.sex){
                    "0"->{
                        requireView().iconImage.setImageResource(R.mipmap.icon_women)
                    }
                    else->{
                        requireView().iconImage.setImageResource(R.mipmap.icon_man)
                    }
                }
                if (User.getSelf().headIcon!=null){
                    ImageLoader.into(requireView().iconImage,User.getSelf().headIcon)
                }
                // Any userRole other than "0" gets the first label; the label is appended straight
                // after the name with no separator.
                val userRole=if ( User.getSelf().userMedicalInfo.userRole!=
                    "0"){
                    "医生"
                }else{
                    "护士"
                }
                requireView().nameAndJobText.text=User.getSelf().userMedicalInfo.name + userRole
                requireView().careerText.text= User.getSelf().userMedicalInfo.jobTitle
                requireView().hospName.text= User.getSelf().userMedicalOrg.yznHosp.hospName
                // Posting defers QR creation until after layout, when the ImageView has a measured
                // width and height, so the QR bitmap matches the view size; if createQRImage
                // returns null the view keeps its current image.
                requireView().qrCodeImage.post {
                    val qrcode= Utils.createQRImage("https://wxapi.example/weixin/id_"+ User.getSelf()!!.userMedicalInfo.userMedicalId,
                            requireView().qrCodeImage.width,
                            requireView().qrCodeImage.height)
                    if (qrcode!=null){
                        requireView().qrCodeImage.setImageBitmap(qrcode)
                    }

                }

        requireView().closeText.setOnClickListener {
            dialog?.dismiss()
        }
        requireView().shareText.setOnClickListener {
            // Launched in the fragment's scope, so cancelling job in onDestroy stops this
            // coroutine.
            launch {
                var shareIntent: Intent?
                val savedUri = saveBitmap()
                // A null Uri means saving did not happen (for example the permission check failed
                // and already showed a toast), so no chooser is opened.
                if (savedUri != null) {
                    var imageUri: Uri? = savedUri

                    //由文件得到uri
                    if (Build.VERSION.SDK_INT < 29) {
                        imageUri= FileProvider.getUriForFile(
                                    context!!,
                                    "com.dalritix.doctor_hepler.generic.file.provider",
                                    File(savedUri.path!!)
                            )
                    }
                    shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
                    shareIntent.type = "image/*"
                    //设置分享列表的标题，并且每次都显示分享列表
                    startActivity(Intent.createChooser(shareIntent, "分享"))
                }
            }
        }
        requireView().saveText.setOnClickListener {
            // The dialog is dismissed whether or not the save succeeded.
            launch {
                val savedUri = saveBitmap()
                if (savedUri != null) {
                    Utils.showToast("已经保存到相册")
                }
                dialog?.dismiss()
            }
        }
    }

    suspend fun saveBitmap():Uri?
    {
        // The permission is only checked and never requested here, so a missing grant returns null
        // every time.
        if (ContextCompat.checkSelfPermission(context!!,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            Utils.showToast("没有文件读写权限！")
            return null
        }
         return withContext(Dispatchers.Default) {

             var imageUri: Uri?

             //生成图片
                 val bitmap: Bitmap = QMUIDrawableHelper.createBitmapFromView(requireView().infoLayout)

             //判断系统版本
             if (Build.VERSION.SDK_INT >= 29) {
                 // The row is inserted with empty ContentValues, so no display name or MIME type
                 // is set; a null insert result makes uri!! throw.
                 val uri = DApplication.getContext().contentResolver.insert(
                     MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                     ContentValues()
                 )

                 imageUri=uri

                 var os: OutputStream?
                     val contentResolver = DApplication.getContext().contentResolver
                     os = contentResolver.openOutputStream(uri!!)


                     val baos = ByteArrayOutputStream()

                     // PNG is lossless, so the quality value has no effect; the whole image is
                     // encoded in memory and then written in one call.
                     bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)

                     // 第二步:调用os的write方法存储byte[]数据
                     val bs = baos.toByteArray()
                     os!!.write(bs)
                     os.flush()
                     os.close()

             }
             else {

                 val baseFile = Environment.getExternalStorageDirectory()

                 // The file name is fixed, so every save below API 29 targets the same path.
                 var localFile = DApplication.getContext().createNewFile("${baseFile.path}/DCIM/Camera","leaderDoctorQR.png")

                 val baos = ByteArrayOutputStream()
                 bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                 val byteArray = baos.toByteArray()
                 localFile.writeBytes(byteArray)
                 imageUri = Uri.fromFile(localFile)
             }
             imageUri
        }

    }
    // 供子类修改视图
    open fun modifyView(view: View){

    }
    /**
     * The window's width, height and gravity are set in onStart, when the dialog window exists;
     * 297dp is converted to pixels for the current screen density.
     */
    override fun onStart() {
        super.onStart()
        val dialogWindow = getDialog()?.getWindow()
        dialog!!.setCanceledOnTouchOutside(true) // 外部点击取消
        // 宽度固定为297dp、高度自适应、居中显示。
        val lp = dialogWindow?.attributes
        lp?.width = context!!.dp2px(297f)
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        dialogWindow?.attributes = lp
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any share or save coroutine that is still running, so it does not continue after
        // the fragment is destroyed.
        job.cancel()
    }
}
