/*
 * Requests Android runtime permissions for a FragmentActivity or Fragment and reports the outcome
 * through granted and denied callbacks, showing a top-aligned dialog that explains each permission
 * while the system prompt is open. classifyPermission first sorts the requested permissions by
 * current state, and requestPermission either short-circuits or runs the request through
 * RxPermissions. A SharedPreferences file remembers permissions left denied after a request, so
 * later calls report them as denied without prompting again. A second path hands requests to an
 * EventBus subscriber and matches the reply by id. jumpPermissionPage opens a
 * manufacturer-specific permission screen and falls back to the app details page.
 */
package com.dalritix.doctor.lib

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.lzf.easyfloat.permission.rom.MiuiUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dalritix.doctor_hepler.lib.R

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.Locale

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 权限
 */
class Permissions {
    /**
     * All state and behaviour are static, so the pending-request map and the EventBus registration
     * are shared by every caller in the process.
     */
    companion object {
        const val TAG = "Permissions"
        /**
         * Keys in this file are permission names. A key is written with value "1" when that
         * permission is still not granted after a refused request, and is removed once the
         * permission is granted or can be asked again.
         */
        private const val PERMISSION_SP: String = "permission_sp"

        // 注册以接收权限请求结果事件
        init {
            // Registration runs when the companion object is first initialised, which is the first
            // use of any member. From then on responsePermissions receives events tagged
            // "response_permissions".
            EventBus.getDefault().register(this)
        }

        /**
         * Holds callbacks for event-based requests, keyed by the caller's id, until
         * responsePermissions removes and runs them.
         */
        val map: HashMap<String, PermissionData> = hashMapOf()

        /**
         * Used as the package name in every settings intent below, so these screens open for this
         * package whatever package the app itself runs as.
         */
        @JvmStatic
        val BUILD_ID: String = "com.dalritix.doctor_hepler"

        /**
         * Supplies the title and description for each dialog row and the callback lists. A
         * permission with no entry here, such as CALL_PHONE, maps to null, so its row shows empty
         * text and the callback list holds null for it.
         */
        private val permissionsMap = mapOf<String, PermissionInfo>(
            Manifest.permission.CAMERA to PermissionInfo(
                Manifest.permission.CAMERA,
                "相机权限",
                "相机权限使用说明：用于拍照，录制视频等场景。"
            ),
            Manifest.permission.READ_PHONE_STATE to PermissionInfo(
                Manifest.permission.READ_PHONE_STATE,
                "手机识别码权限",
                "手机识别码权限使用说明：用于联网，扫码等场景。"
            ),
            Manifest.permission.WRITE_EXTERNAL_STORAGE to PermissionInfo(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "存储权限",
                "存储权限使用说明：用于缓存图片，分享等场景。"
            ),
            Manifest.permission.READ_EXTERNAL_STORAGE to PermissionInfo(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                "存储权限",
                "存储权限使用说明：用于缓存图片，分享等场景。"
            ),
            Manifest.permission.RECORD_AUDIO to PermissionInfo(
                Manifest.permission.RECORD_AUDIO,
                "录音权限",
                "录音权限使用说明：用于视频通话，语音通话，录制视频等场景。"
            ),
            Manifest.permission.BLUETOOTH_CONNECT to PermissionInfo(
                Manifest.permission.BLUETOOTH_CONNECT,
                "蓝牙权限",
                "蓝牙权限使用说明：用于视频通话，语音通话，电话问诊等场景。"
            ),
        )

        @JvmField
        val MAIN_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )

        /**
         * CALL_PHONE has no entry in permissionsMap, so its dialog row and callback item are null.
         */
        @JvmField
        val MAIN_PHONE_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
        )

        @JvmField
        val CAMERA_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )

        /**
         * On Android 12 and later, RECORD_AUDIO also causes BLUETOOTH_CONNECT to be requested when
         * the Bluetooth adapter is enabled.
         */
        @JvmField
        val VIDEO_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
        )

        /**
         * Calls grantedCall synchronously when everything is already granted. Otherwise a callback
         * arrives after the user answers the system prompt, or at once if a permission is marked
         * as previously refused.
         */
        @JvmStatic
        fun requestPermissions(
            activity: FragmentActivity,
            arr: Array<String>,
            grantedCall: PermissionCall,
            deniedCall: PermissionCall
        ) {
            classifyPermission(arr, activity, grantedCall, deniedCall)
        }

        /**
         * The fragment is resolved to its activity. A fragment that is not attached makes
         * deniedCall receive null.
         */
        @JvmStatic
        fun requestPermissions(
            fragment: Fragment,
            arr: Array<String>,
            grantedCall: PermissionCall,
            deniedCall: PermissionCall
        ) {
            classifyPermission(arr, fragment, grantedCall, deniedCall)
        }

        /**
         * Stores the callbacks under id and posts the request on tag "request_permissions". The
         * outcome must arrive later on "response_permissions" carrying the same id. Reusing an id
         * before its reply arrives replaces the earlier callbacks.
         */
        @JvmStatic
        fun eventRequestPermissions(
            id: String,
            fragment: FragmentActivity,
            arr: Array<String>,
            grantedCall: Runnable,
            deniedCall: Runnable
        ) {
            map[id] = PermissionData(
                id,
                arr,
                { grantedCall.run() },
                { deniedCall.run() }
            )
            var model = EventPermissionModel(fragment, null, id, arr)
            EventBus.getDefault().post(model, "request_permissions")
        }

        /**
         * Expects a string of the form "id&flag". For example, "abc&1" splits to ["abc", "1"] and
         * runs abc's granted callback, and any other flag runs the denied one. A string without
         * "&" has no list[1] and throws.
         */
        @Subscriber(tag = "response_permissions")
        fun responsePermissions(str: String) {
            Log.d(TAG, "responsePermissions: ${str}")
            var list = str.split("&")
            // The entry is removed before its callback runs, so each id is answered at most once.
            // An unknown id gives null, and no callback runs.
            var data = map.remove(list[0])
            if (list[1] == "1") {
                data?.grantedCall?.invoke()
            } else {
                data?.deniedCall?.invoke()
            }
        }

        /**
         * 分类权限
         */
        private fun classifyPermission(
            arr: Array<String>,
            context: Any,
            granted_call: PermissionCall,
            denied_call: PermissionCall
        ) {

            // The three buckets hold permissions that are granted, denied but still askable
            // (rationale shown), and never asked or permanently refused.
            var should_permission_map: HashMap<String, PermissionInfo?> = hashMapOf()
            var request_permission_map: HashMap<String, PermissionInfo?> = hashMapOf()
            var permission_map: HashMap<String, PermissionInfo?> = hashMapOf()

            // The result is null when context is neither a FragmentActivity nor a Fragment with an
            // attached activity.
            var mcontext = getContext(context)

            if (mcontext == null) {
                denied_call.call(null)
                return
            }

            // Works on a copy, so adding BLUETOOTH_CONNECT never changes the caller's array.
            var tempArr = arrayListOf<String>()
            tempArr.addAll(arr)

            //Android12以上，蓝牙为可选权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API 31 and later, Bluetooth is added only alongside audio and only when the
                // adapter is on. An absent manager or adapter skips it.
                if (tempArr.contains(Manifest.permission.RECORD_AUDIO)) {
                    var bluetoothManager =
                        ContextCompat.getSystemService(mcontext, BluetoothManager::class.java)
                    var mBluetoothAdapter = bluetoothManager?.adapter
                    if (mBluetoothAdapter?.isEnabled == true) {
                        tempArr.add(Manifest.permission.BLUETOOTH_CONNECT)
                    }
                }
            }

            val sharedPreferences = mcontext.getSharedPreferences(
                PERMISSION_SP,
                Context.MODE_PRIVATE
            )
            tempArr.forEach {
                // A granted or rationale-eligible permission has its refusal marker cleared. This
                // keeps requestPermission's short-circuit from blocking permissions that the
                // system will still prompt for.
                if (ContextCompat.checkSelfPermission(
                        mcontext,
                        it
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    Log.d(TAG, "权限同意 " + it)
                    permission_map.put(it, permissionsMap[it])

                    sharedPreferences.edit().remove(it).commit()
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(mcontext, it)) {
                    Log.d(TAG, "每次询问 " + it)
                    should_permission_map.put(it, permissionsMap[it])

                    sharedPreferences.edit().remove(it).commit()
                } else {
                    // This bucket mixes first-time requests with permanently refused ones. Only
                    // the SharedPreferences marker tells them apart later.
                    Log.d(TAG, "需要请求/拒绝的权限 " + it)
                    request_permission_map.put(it, permissionsMap[it])
                }
            }

            //所有申请权限都有权限,直接回调
            if (permission_map.size == tempArr.size) {
                granted_call.call(permission_map.values.toMutableList())
                return
            }

            // Only the missing permissions go on, so on this path the granted callback later
            // receives just the infos for the permissions that had to be requested.
            var tempMap = hashMapOf<String, PermissionInfo?>()
            if (should_permission_map.size > 0) {
                should_permission_map.keys.forEach {
                    tempMap[it] = should_permission_map[it]
                }
            }
            if (request_permission_map.size > 0) {
                request_permission_map.keys.forEach {
                    tempMap[it] = request_permission_map[it]
                }
            }

            requestPermission(
                mcontext,
                tempMap,
                granted_call,
                denied_call
            )
        }

        private fun requestPermission(
            mcontext: Any,
            permissionMap: HashMap<String, PermissionInfo?>,
            granted_call: PermissionCall,
            denied_call: PermissionCall
        ) {
            // classifyPermission passes the already resolved FragmentActivity, so this lookup
            // returns it unchanged.
            var context = getContext(mcontext)
            if (context == null) {
                Log.d(TAG, "context 空")
                denied_call.call(null)
                return
            }

            val sharedPreferences = context.getSharedPreferences(
                PERMISSION_SP,
                Context.MODE_PRIVATE
            );

            //过滤出被禁止申请，且不去系统设置页同意的权限
            var max = 0
            // Counts permissions marked as refused by an earlier request. Any marked permission
            // means no dialog and no system prompt this time.
            permissionMap.entries.forEach {
                if (sharedPreferences.contains(it.key)) {
                    max++
                }
            }

            //如果存在
            if (max > 0) {
                // Recomputed from live state, because a permission may have been granted in system
                // settings since it was marked.
                var result = permissionMap.entries.filter {
                    ContextCompat.checkSelfPermission(
                        context as Context,
                        it.key
                    ) != PackageManager.PERMISSION_GRANTED
                }.associate { it.key to it.value }.toMutableMap()
                var result_list = result.values.toMutableList()
                //Android12 蓝牙为可选权限，只有蓝牙未允许，认为允许
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && result_list.count() {
                        it?.permission != Manifest.permission.BLUETOOTH_CONNECT
                    } == 0
                ) {
                    granted_call.call(permissionMap.values.toMutableList())
                    return
                }
                // For example, after CAMERA was refused with "don't ask again", the next call
                // finds its marker here and reports it denied immediately.
                denied_call.call(result_list)
                return
            }

            //过滤相同权限
            var tempMap = HashMap<String, PermissionInfo?>(permissionMap)
            if (tempMap.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE)
                && tempMap.containsKey(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                tempMap.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }

            // 创建布局
            val mPopupWindowView: View =
                LayoutInflater.from(context).inflate(R.layout.popup_window_permissions, null)
            //创建权限项
            var containerView = mPopupWindowView.findViewById<LinearLayout>(R.id.containerView)
            // Adds one explanatory row per permission to the dialog container, in HashMap
            // iteration order.
            tempMap.values.forEach {

                val inflate =
                    LayoutInflater.from(context).inflate(
                        R.layout.layout_item_permission,
                        containerView,
                        false
                    )
                inflate.findViewById<TextView>(R.id.title).text = it?.title
                inflate.findViewById<TextView>(R.id.content).text = it?.description
                containerView.addView(inflate)
            }

            // 创建对话框(使用AlertDialog.Builder)
            val builder =
                AlertDialog.Builder(context, R.style.CustomAlertDialogBackground).setView(
                    mPopupWindowView
                )
            // The dialog sits at the top with a transparent background, so it stays visible above
            // the system prompt. The consumer dismisses it on either outcome.
            var dialog = builder.create()
            dialog.window?.setGravity(Gravity.TOP)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()

            //开始权限请求
            var pers = permissionMap.keys.toTypedArray()

            Log.d(
                TAG,
                "requestPermission: ${mcontext}  permissionMap: ${pers.contentToString()}"
            )

            // The branch matches the type of mcontext. Because callers here pass an activity, the
            // FragmentActivity branch is taken.
            var callback: Observable<Boolean>? = null
            if (mcontext is FragmentActivity) {
                Log.d(TAG, "requestPermission: FragmentActivity")
                callback =
                    RxPermissions(mcontext).request(*pers)

            } else if (mcontext is Fragment) {
                Log.d(TAG, "requestPermission: Fragment")
                callback =
                    RxPermissions(mcontext).request(*pers)
            }

            // RxPermissions.request emits a single boolean that is true only when every requested
            // permission was granted.
            val consumer = Consumer<Boolean> {
                if (!it) {
                    //权限拒绝
                    Log.d(Companion.TAG, "请求权限 拒绝")

                    dialog.dismiss()

                    // Every still-missing permission gets the marker. On the next call, a
                    // permission whose rationale can still be shown has the marker cleared in
                    // classifyPermission, and one refused permanently keeps it and hits the
                    // short-circuit.
                    permissionMap.entries.forEach { entry ->
                        if (ContextCompat.checkSelfPermission(
                                context,
                                entry.key
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            Log.d(TAG, "权限拒绝")
                            sharedPreferences.edit().putString(entry.key, "1").commit()
                        }
                    }

                    // Leaves only the permissions still denied, with their infos passed to the
                    // denied callback.
                    var result = permissionMap.entries.filter {
                        ContextCompat.checkSelfPermission(
                            context,
                            it.key
                        ) != PackageManager.PERMISSION_GRANTED
                    }.associate { it.key to it.value }.toMutableMap()

                    var result_list = result.values.toMutableList()

                    //Android12 蓝牙权限，在其他的不是蓝牙的时候，认为拒绝
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // The flag is true when nothing except BLUETOOTH_CONNECT remains denied.
                        var flag = result_list.count() {
                            it?.permission != Manifest.permission.BLUETOOTH_CONNECT
                        } == 0

                        //只有蓝牙权限未允许，认为允许
                        if (flag) {
                            // Clears the Bluetooth marker, so an optional Bluetooth refusal does
                            // not block later requests through the short-circuit.
                            sharedPreferences.edit().remove(Manifest.permission.BLUETOOTH_CONNECT)
                                .commit()
                            granted_call.call(permissionMap.values.toMutableList())
                            return@Consumer
                        }
                    }

                    denied_call.call(result_list)
                } else {
                    //权限同意
                    Log.d(Companion.TAG, "请求权限 同意")

                    dialog.dismiss()

                    //都申请成功
                    granted_call.call(permissionMap.values.toMutableList())

                    permissionMap.entries.forEach { entry ->
                        if (ContextCompat.checkSelfPermission(
                                context,
                                entry.key
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            Log.d(TAG, "权限同意")
                            sharedPreferences.edit().remove(entry.key).commit()
                        }
                    }
                }

            }

            // Subscribing starts the system request. The returned Disposable is not kept, so the
            // request is not cancelled with the caller's lifecycle.
            callback?.subscribe(consumer)

        }

        /**
         * 根据类型，获取context
         */
        private fun getContext(context: Any): FragmentActivity? {
            // A Fragment yields its activity, which is null while detached. Any other type yields
            // null.
            if (context is FragmentActivity) {
                return context
            } else if (context is Fragment) {
                return context.activity
            }

            return null
        }

        /**
         * The manufacturer name is lowercased before matching, and two of the names lead to the
         * same screen. An unrecognised name opens the standard app details page.
         */
        fun jumpPermissionPage(context: Context) {
            val mDeviceModel = DeviceUtils.getDeviceManufacturer()
            when (mDeviceModel.lowercase(Locale.getDefault())) {
                "huawei" -> goHuaWeiManager(context)
                "xiaomi" -> goXiaoMiManager(context)
                "sony" -> goSonyManager(context)
                "oppo" -> goOppoManager(context)
                "lg" -> goLGManager(context)
                "letv" -> goLetvManager(context)
                "360" -> go360Manager(context)
                "samsung" -> goSamsungManager(context)
                "qiku" -> go360Manager(context)
                "meizu" -> goMeizuManager(context)
                else -> goAppDetailSetting(context)
            }
        }

        // android 系统设置引导跳转
        private fun goIntentSetting(context: Context) {
            val intent = Intent(Settings.ACTION_SETTINGS)
            context.startActivity(intent)
        }

        // 跳转到 App 详情界面
        private fun goAppDetailSetting(context: Context) {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context. A failed start
            // is swallowed, so nothing opens and nothing is reported.
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Builds a "package:" URI for BUILD_ID, which the app details settings action
                // reads to choose which app to show.
                intent.data = Uri.fromParts("package", BUILD_ID, null)
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.InstalledAppDetails"
                )
                intent.putExtra("com.android.settings.ApplicationPkgName", BUILD_ID)
            }
            try {
                context.startActivity(intent)
            } catch (localException: java.lang.Exception) {
            }
        }

        // 小米手机，获取miui 版本号
        private fun goXiaoMiManager(context: Context) {
            // The ROM version string from MiuiUtils picks which security-center screen and extra
            // to use. Any exception from building or starting the intent falls back to the app
            // details page.
            val rom_version = MiuiUtils.getMiuiVersion().toString()
            var intent = Intent()
            try {
                if ("V5" == rom_version) {
                    val packageURI = Uri.parse("package:" + BUILD_ID)
                    intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI)
                } else if ("V6" == rom_version || "V7" == rom_version) {
                    intent.action = "miui.intent.action.APP_PERM_EDITOR"
                    intent.setClassName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                    )
                    intent.putExtra("extra_pkgname", BUILD_ID)
                } else if ("V8" == rom_version || "V9" == rom_version) {
                    intent.action = "miui.intent.action.APP_PERM_EDITOR"
                    intent.setClassName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity"
                    )
                    intent.putExtra("extra_pkgname", BUILD_ID)
                } else {
                    goAppDetailSetting(context)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                goAppDetailSetting(context)
            }
        }

        //华为的
        private fun goHuaWeiManager(context: Context) {
            // This is the standard app details intent with a package URI. If it cannot be started,
            // the generic path is tried instead.
            try {
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", BUILD_ID, null))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: Exception) {
                goAppDetailSetting(context)
            }
        }

        // oppo
        private fun goOppoManager(context: Context) {
            try {
                // The explicit component takes precedence over the action, so on devices without
                // that component startActivity throws and the fallback runs.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("packageName", BUILD_ID)
                intent.component = ComponentName(
                    "com.coloros.securitypermission",
                    "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"
                )
                context.startActivity(intent)
            } catch (e: Exception) {
                goAppDetailSetting(context)
            }
        }

        // 魅族
        private fun goMeizuManager(context: Context) {
            try {
                // This uses an implicit action plus the default category, with the target package
                // passed as an extra. If nothing resolves it, the exception triggers the fallback.
                val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.putExtra("packageName", BUILD_ID)
                context.startActivity(intent)
            } catch (e: Exception) {
                goAppDetailSetting(context)
            }
        }

        //三星
        private fun goSamsungManager(context: Context) {
            // This manufacturer has no dedicated screen, so it goes straight to the app details
            // page.
            goAppDetailSetting(context)
        }

        // 索尼
        private fun goSonyManager(context: Context) {
            try {
                // The component set below decides which activity opens. BUILD_ID here is only the
                // intent's action string.
                val intent = Intent(BUILD_ID)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.component = ComponentName(
                    "com.sonymobile.cta",
                    "com.sonymobile.cta.SomcCTAMainActivity"
                )
                context.startActivity(intent)
            } catch (e: java.lang.Exception) {
                goAppDetailSetting(context)
            }
        }

        // 乐视
        private fun goLetvManager(context: Context) {
            try {
                // This uses an explicit component with the package passed as an extra. If the
                // component is missing, the exception routes to the app details page.
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("packageName", BUILD_ID)
                intent.component = ComponentName(
                    "com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.PermissionAndApps"
                )
                context.startActivity(intent)
            } catch (e: Exception) {
                goAppDetailSetting(context)
            }
        }

        // 360
        private fun go360Manager(context: Context) {
            try {
                // This opens a third-party security app's entry activity with the package extra.
                // Devices without that app throw and fall back.
                val intent = Intent("android.intent.action.MAIN")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("packageName", BUILD_ID)
                intent.component = ComponentName(
                    "com.qihoo360.mobilesafe",
                    "com.qihoo360.mobilesafe.ui.index.AppEnterActivity"
                )
                context.startActivity(intent)
            } catch (e: Exception) {
                goAppDetailSetting(context)
            }
        }

        // lg
        private fun goLGManager(context: Context) {
            try {
                // This targets an inner activity class of the system settings package by its
                // $-qualified name. If it is not found, the app details page opens instead.
                val intent = Intent("android.intent.action.MAIN")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("packageName", BUILD_ID)
                intent.component = ComponentName(
                    "com.android.settings",
                    "com.android.settings.Settings\$AccessLockSummaryActivity"
                )
                context.startActivity(intent)
            } catch (e: Exception) {
                goAppDetailSetting(context)
            }
        }
    }

}
