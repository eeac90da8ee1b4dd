/*
 * Implements the native side of the NativeInterface bridge that Flutter code calls, bound to the
 * FlutterFragmentActivity hosting it. Getter methods assemble plain data objects from the current
 * user singleton, Config constants, device utilities and the cache manager. Action methods log the
 * call and then start activities, intents, permission requests or event-bus posts through the held
 * activity. The class keeps no state beyond that activity and a Gson instance. User edits change
 * the object returned by User.getSelf() and then persist it with saveSelf().
 */
package com.dalritix.doctor_hepler.flutter

import android.Manifest
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.beizi.fusion.BeiZis
import com.google.gson.Gson
import com.dalritix.doctor.lib.DeviceUtils
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.common.CacheManager
import com.dalritix.doctor_hepler.common.Config
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.JumpPhoneAuthUtils
import com.dalritix.doctor_hepler.common.LogUtil
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.consultation.ConsultationHelper
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.Consultation
import com.dalritix.doctor_hepler.model.ICDModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserMedicalInfo
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.dalritix.doctor_hepler.ui.activity.HelperWebActivity
import com.dalritix.doctor_hepler.ui.activity.MsgHistoryActivity
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity
import com.dalritix.doctor_hepler.ui.authentication.AuthInfoActivity
import com.dalritix.doctor_hepler.ui.authentication.AuthStatusActivity
import com.dalritix.doctor_hepler.ui.authentication.AutographActivity
import com.dalritix.doctor_hepler.ui.authentication.ProfileEditActivity
import com.dalritix.doctor_hepler.ui.widget.ServiceDialogActivity
import io.flutter.embedding.android.FlutterFragmentActivity
import org.simple.eventbus.EventBus
import unnamed.AppOtherInfo
import unnamed.DeviceInfo
import unnamed.NativeInterface
import unnamed.PackageInfo
import unnamed.ServiceInfo
import unnamed.UserInfo

/**
 * Every navigation, permission request and finish() call goes through this activity.
 * notifyMeetingStatusChanged acts only when it is a MeetingFlutterActivity.
 */
class PigeonApiImplementation(val activity: FlutterFragmentActivity) : NativeInterface {
    /**
     * Shared by getUserInfo and icdSelect, while openNativePage creates a new Gson for each parse.
     */
    val gson = Gson()

    override fun getUserInfo(): UserInfo {
        // Each field re-reads User.getSelf(), and userJson carries the whole self object as
        // JSON, not only its medical part.
        return UserInfo(
            id = User.getSelf().id,
            phone = User.getSelf().phone,
            email = User.getSelf().email,
            loginName = User.getSelf().loginName,
            userName = User.getSelf().userName,
            realName = User.getSelf().realName,
            token = User.getSelf().token,
            status = User.getSelf().status,
            deleteFlag = User.getSelf().deleteFlag,
            tenantId = User.getSelf().tenantId,
            onLineMode = User.getSelf().onLineMode,
            userJson = gson.toJson(User.getSelf()),
        )
    }

    /**
     * Values are copied straight from Config constants, with no runtime lookup.
     */
    override fun getServiceInfo(): ServiceInfo {
        return ServiceInfo(
            email = Config.SERVICE_EMAIL,
            phone = Config.SERVICE_PHONE,
            workingTime = Config.SERVICE_WORK_TIME,
            address = Config.COMPANY_ADDRESS
        )
    }

    override fun getPackageInfo(): PackageInfo {
        // The package name is hard-coded rather than read from the context, so both version
        // lookups and the returned packageName describe that fixed package.
        val appVersion = DeviceUtils.getAppVersion(DApplication.getContext(), "com.dalritix.doctor_hepler")
        // The numeric version code is turned into a string before it goes into PackageInfo.
        val appVersionCode =
            DeviceUtils.getAppVersionCode(DApplication.getContext(), "com.dalritix.doctor_hepler").toString()
        return PackageInfo(
            packageName = "com.dalritix.doctor_hepler",
            appVersionCode = appVersionCode,
            appVersion = appVersion
        )
    }

    override fun getDeviceInfo(): DeviceInfo {
        Log.d(TAG, "getDeviceInfo: ")
        return DeviceInfo(
            systemVersion = DeviceUtils.getVersionRelease(),
            deviceModel = DeviceUtils.getPhoneModel(),
            nickname = DeviceUtils.getDeviceName(),
            brand = DeviceUtils.getPhoneBrand()
        )
    }

    override fun getAppOtherInfo(): AppOtherInfo {
        // The size is read at call time, so Flutter has to call again after
        // confirmConfirmClearCache to see a new value.
        return AppOtherInfo(
            cacheLength = CacheManager.getInstance().cacheFileSize,
        )
    }

    override fun call(phoneNumber: String) {
        Log.d(TAG, "call: $phoneNumber")
        // The number is passed unchanged to IntentHelper.call together with the activity.
        IntentHelper.call(phoneNumber, activity)
    }


    override fun consultPhone(consultId: String) {
        JumpPhoneAuthUtils.jump(activity, consultId)
    }

    override fun shareDownloadQr() {
        Log.d(TAG, "shareDownloadQr: ")
        IntentHelper.shareDownloadQr(activity)
    }

    override fun checkAppUpdate() {
        Log.d(TAG, "checkAppUpdate: ")
        IntentHelper.checkVersion(activity, true)

    }

    override fun finishFlutterContainer() {
        Log.d(TAG, "finishFlutterContainer: ")
        // Finishing the host activity closes the whole Flutter container.
        activity.finish()
    }

    override fun toast(msg: String) {
        Log.d(TAG, "toast: $msg")
        Utils.toast(msg)
    }

    override fun openH5Page(title: String?, url: String) {
        Log.d(TAG, "openH5Page: title:$title  url:$url")
        // An empty url returns without any action, while a null title is passed on as it is.
        if (TextUtils.isEmpty(url)) {
            return
        }
        // The title check comes before the pdf check, so a url ending in ".pdf" under this title
        // still opens in HelperWebActivity.
        if (title == "帮助中心") {
            HelperWebActivity.startPage(activity, url, null)
        } else if (url.endsWith(".pdf", true)) {
            // PDFs are shown through an online preview page
            val pdfUrl = "https://pdfpreview.example/pdf-view/?url=${Uri.encode(url, ":/")}"
            // Uri.encode keeps only ':' and '/' unescaped, so "a/b.pdf?x=1&y=2" becomes
            // "a/b.pdf%3Fx%3D1%26y%3D2" and stays a single url parameter of the preview address.
            AgentWebActivity.start(activity, pdfUrl, title)
        } else {
            AgentWebActivity.start(activity, url, title)
        }
    }

    override fun notifyMeetingStatusChanged(meetingStatus: Long, meetingCode: Long) {
        Log.d(TAG, "notifyMeetingStatusChanged: meetingStatus:$meetingStatus")
        // The smart cast works because activity is a val. toInt keeps only the low 32 bits of the
        // Long status.
        if (this.activity is MeetingFlutterActivity) {
            this.activity.setMeetingStatus(meetingStatus.toInt())
        }
    }

    override fun confirmClearCache() {
        // Storage read and write permissions are requested first, and the disk cache is cleared
        // only in the grant callback. The denial callback does nothing, so a refusal leaves the
        // cache as it is.
        Permissions.requestPermissions((activity as? FragmentActivity)!!,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), {
                CacheManager.getInstance().clearCacheDisk {

                }
            }) {

        }
    }

    override fun confirmLogOut() {
        Log.d(TAG, "loginOut")
        // Logout is handled entirely by Entity.loginOut, which receives the activity.
        Entity.loginOut(activity)
    }

    override fun selectFile(fileCount: Long, fileType: String) {
        Log.d(TAG, "selectFile: ")
        // For "image", the picker is capped at fileCount images and uses request code 1000, which
        // differs from the 1001 used by set_avatar.
        if (fileType == "image") {
            IntentHelper.fromImage(activity, fileCount.toInt(), 1000)
        } else if (fileType == "file") {

        }
    }

    override fun openNativePage(pageName: String, parameter: String) {
        Log.d(TAG, "openNativePage: $pageName $parameter")
        // An unknown pageName does nothing. Only the three consultation pages parse parameter as
        // Consultation JSON, and the others ignore it.
        when (pageName) {
            "video_call" -> {
                val consultation: Consultation = Gson().fromJson(parameter, Consultation::class.java)
                IntentHelper.videoCall(consultation.patientId, consultation.id, 2, activity)
            }
            "image_text_consultation" -> {
                val consultation: Consultation = Gson().fromJson(parameter, Consultation::class.java)
                // The image-text consultation opens only inside startSession's callback for the
                // current medical id, so the session is started before the page opens.
                ConsultationHelper.startSession(Entity.getMedicalId()) {
                    ConsultationHelper.startImageTextConsultation(activity, consultation)
                }
            }
            "msg_history" -> {
                val consultation: Consultation = Gson().fromJson(parameter, Consultation::class.java)
                MsgHistoryActivity.start(activity, consultation)
            }
            "doctor_info" -> {
                // When the user has no medical info, a fresh UserMedicalInfo is passed so the page
                // never gets null. Unlike setUserInfo, that object is not attached to the user.
                ProfileEditActivity.start(
                    activity,
                    true,
                    User.getSelf().userMedicalInfo ?: UserMedicalInfo()
                )
            }
            "auth_info" -> {
                AuthInfoActivity.start(activity)

            }
            "auth_page" -> {
                AuthActivity.start(activity)
            }
            "auth_status" -> {
                AuthStatusActivity.start(activity)
            }
            "set_avatar" -> {
                // The avatar picker allows one image and uses request code 1001.
                IntentHelper.fromImage(activity, 1, 1001)
            }
            "my_signature" -> {
                AutographActivity.start(
                    activity,
                    true,
                    User.getSelf().userMedicalInfo ?: UserMedicalInfo()
                )
            }
        }
    }

    override fun setEmail(email: String) {
        Log.d(TAG, "setEmail: $email ")
        // The safe calls skip both the edit and the save when there is no self user.
        User.getSelf()?.email = email
        User.getSelf()?.saveSelf()
    }

    override fun getEnv(): String {
        // The value is fixed at "RELEASE" and does not depend on the build.
        val environment = "RELEASE"
        Log.d(TAG, "getEnv: $environment")
        return environment
    }

    override fun log(log: String) {
        // Flutter log lines go through LogUtil rather than Log with TAG.
        LogUtil.d(log)
    }

    override fun contactCustomerService() {
        Log.d(TAG, "contactCustomerService: ")
        ServiceDialogActivity.start(activity)
    }

    override fun icdSelect(icdCodeJson: String) {
        Log.d(TAG, "icdSelect: $icdCodeJson")
        val icdModel = gson.fromJson(icdCodeJson, ICDModel::class.java)
        // The parsed ICDModel is posted with the tag "illnessClassify", so only subscribers
        // registered for that tag receive it.
        EventBus.getDefault().post(icdModel, "illnessClassify")
    }

    override fun setUserInfo(summary: String, skilled: String) {
        // When there is no medical info, a new object is created and attached to the user first,
        // so saveSelf persists the new summary and skilled values.
        val medicalInfo = User.getSelf().userMedicalInfo ?: UserMedicalInfo().also { User.getSelf().userMedicalInfo = it }
        medicalInfo.summary = summary
        medicalInfo.skilled = skilled
        User.getSelf().saveSelf()
        // The Flutter editor closes as soon as the save call returns.
        activity.finish()
    }

    override fun setSupportPersonalized(tag: String, value: String) {
        // Only the "BZ" tag is handled, and other tags are ignored. A value of "1" enables
        // personalization and any other value disables it.
        if ("BZ" == tag) {
            BeiZis.setSupportPersonalized("1" == value)
        }
    }


    companion object {
        /**
         * This is the tag used by the Log.d calls in this class.
         */
        const val TAG = "Pigeon"
    }
}
