/*
 * Wraps the Permissions library so callers get a granted callback and a denied callback, and on
 * denial records the refused permissions and shows a guide dialog whose text depends on which
 * permissions were refused. Requests come either directly from an activity or fragment, or through
 * the EventBus tag "request_permissions", whose result goes back as a string on
 * "response_permissions". deniedPermission sorts the refused list with the private predicates,
 * checked in a fixed order, and falls back to a generic dialog built from permission titles when
 * no case matches.
 */
package com.dalritix.doctor_hepler.common

import android.Manifest
import android.content.Context
import android.os.Build

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.dalritix.doctor.lib.EventPermissionModel
import com.dalritix.doctor.lib.LibDialogUtils
import com.dalritix.doctor.lib.PermissionInfo
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.DialogUtilsKt.Companion.alertPermissionsPage

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

object PermissionUtils {
    const val TAG = "PermissionUtils"

    private const val URL = "https://lowcode.example/app/production/permission-guide"

    /**
     * Registration happens on first access to the object, so requests on "request_permissions" are
     * only handled after some code has touched PermissionUtils.
     */
    init {
        EventBus.getDefault().register(this)
    }

    @JvmStatic
    fun requestPermissions(activity: FragmentActivity, arr: Array<String>, grantedCall: Runnable, deniedCall: Runnable) {
        Permissions.requestPermissions(activity, arr, { grantedCall.run() }, {
            deniedPermission(deniedCall, it, activity)
        })
    }

    @JvmStatic
    fun requestPermissions(fragment: Fragment, arr: Array<String>, grantedCall: Runnable, deniedCall: Runnable) {
        Permissions.requestPermissions(fragment, arr, { grantedCall.run() }, {
            // If the fragment has no context when the denial arrives, nothing runs: not
            // deniedCall, not the record and not the dialog.
            fragment.context?.let { context -> deniedPermission(deniedCall, it, context) }
        })
    }

    @Subscriber(tag = "request_permissions")
    fun eventRequestPermissions(model: EventPermissionModel) {
        // A null context ends the call with no reply posted, so a waiting listener gets neither
        // answer. The reply is the model id followed by "&1" for granted or "&0" for denied, e.g.
        // id 7 denied gives "7&0".
        val context = model.context ?: return
        requestPermissions(context, model.permissions, {
            EventBus.getDefault().post("${model.id}&1", "response_permissions")
        }, {
            EventBus.getDefault().post("${model.id}&0", "response_permissions")
        })
    }

    /**
     * The caller's callback runs first, before the record and the dialog.
     */
    private fun deniedPermission(deniedCall: Runnable, list: List<PermissionInfo>, context: Context) {
        deniedCall.run()
        AppLogRecordUtils.addAuthorityRecord(list)
        // Single-permission cases use all and come first; combinations use any and are tested in
        // this order, so the first match wins. For example camera, storage and phone state
        // together fail every single case and match devices-and-storage before camera-and-storage
        // is reached. An empty list matches the camera case, since all is true on an empty list.
        val (message1, message2) = when {
            cameraPermission(list) -> {
                Pair(R.string.str_permission_camera, "未授权相机权限，导致功能使用受限，请前往授权")
            }
            bluetoothPermission(list) -> {
                Pair(R.string.str_permission_bluetooth, "未授权蓝牙权限，导致功能使用受限，请前往授权")
            }
            micPermission(list) -> {
                Pair(R.string.str_permission_mic, "未授权麦克风权限，导致功能使用受限，请前往授权")
            }
            devicesPermission(list) -> {
                Pair(R.string.str_permission_devices, "未授权手机识别码权限，导致功能使用受限，请前往授权")
            }
            storagePermission(list) -> {
                Pair(R.string.str_permission_storage, "未授权存储权限，导致功能使用受限，请前往授权")
            }
            devicesAndStoragePermission(list) -> {
                Pair(R.string.str_permission_devices_and_storage, "未授权手机识别码权限和存储权限，导致功能使用受限，请前往授权")
            }
            cameraAndStoragePermission(list) -> {
                Pair(R.string.str_permission_camera_and_storage, "未授权相机权限和存储权限，导致功能使用受限，请前往授权")
            }
            micAndStoragePermission(list) -> {
                Pair(R.string.str_permission_mic_and_storage, "未授权麦克风权限和存储权限，导致功能使用受限，请前往授权")
            }
            cameraAndDevicesPermission(list) -> {
                Pair(R.string.str_permission_camera_and_devices, "未授权相机权限和手机识别码权限，导致功能使用受限，请前往授权")
            }
            else -> {
                // No specific message: the null second value sends control to the generic dialog
                // below, and the 0 resource is not used.
                Pair(0, null)
            }
        }
        message2?.let {
            alertPermissionsPage(context, it, URL, message1)
        }?: kotlin.run {
            // Each title is followed by a comma, so titles A and B give "A,B,".
            var message = ""
            list.forEach {
                message += "${it.title},"
            }
            LibDialogUtils.alertPermissionsPage(context, message)
        }
    }

    /**
     * 仅仅是手机识别码权限
     */
    private fun devicesPermission(list: List<PermissionInfo>) = list.all { it.permission == Manifest.permission.READ_PHONE_STATE }

    /**
     * 仅仅是蓝牙权限
     */
    private fun bluetoothPermission(list: List<PermissionInfo>) = list.all {
        // Below Android S this is false for any non-empty list, so the bluetooth message is never
        // chosen there.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && it.permission == Manifest.permission.BLUETOOTH_CONNECT
    }

    /**
     * 仅仅是相机权限
     */
    private fun cameraPermission(list: List<PermissionInfo>) = list.all { it.permission == Manifest.permission.CAMERA }

    /**
     * 仅仅是麦克风权限
     */
    private fun micPermission(list: List<PermissionInfo>) = list.all { it.permission == Manifest.permission.RECORD_AUDIO }

    /**
     * 仅仅是存储权限
     */
    private fun storagePermission(list: List<PermissionInfo>) = list.all {
        it.permission == Manifest.permission.WRITE_EXTERNAL_STORAGE
                || it.permission == Manifest.permission.READ_EXTERNAL_STORAGE
    }

    /**
     * 手机识别码+存储权限
     */
    private fun devicesAndStoragePermission(list: List<PermissionInfo>) = list.any {
        it.permission == Manifest.permission.READ_PHONE_STATE
    } && list.any { it.permission == Manifest.permission.WRITE_EXTERNAL_STORAGE
            || it.permission == Manifest.permission.READ_EXTERNAL_STORAGE
    }

    /**
     * 相机+存储权限
     */
    private fun cameraAndStoragePermission(list: List<PermissionInfo>) = list.any {
        it.permission == Manifest.permission.CAMERA
    } && list.any { it.permission == Manifest.permission.WRITE_EXTERNAL_STORAGE
            || it.permission == Manifest.permission.READ_EXTERNAL_STORAGE
    }

    /**
     * 麦克风+存储权限
     */
    private fun micAndStoragePermission(list: List<PermissionInfo>) = list.any {
        it.permission == Manifest.permission.RECORD_AUDIO
    } && list.any { it.permission == Manifest.permission.WRITE_EXTERNAL_STORAGE
            || it.permission == Manifest.permission.READ_EXTERNAL_STORAGE
    }

    /**
     * 相机+识别码的权限
     */
    private fun cameraAndDevicesPermission(list: List<PermissionInfo>) = list.any {
        it.permission == Manifest.permission.READ_PHONE_STATE
    } && list.any { it.permission == Manifest.permission.CAMERA }
}
