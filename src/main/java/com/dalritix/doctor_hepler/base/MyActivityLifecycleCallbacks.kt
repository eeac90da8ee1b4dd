/*
 * Tracks every activity of the process as one registered lifecycle callback. Creates and destroys
 * are passed to the shared AppManager stack, starts and stops keep a counter that shows when the
 * app leaves or returns to the foreground, and each resume decides whether the customer-service
 * float is shown. Leaving and returning also let a P2PVideoChatActivity found in the stack react.
 * The object also holds an app status that other code sets and reads.
 */
package com.dalritix.doctor_hepler.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.common.ServiceFloatHelper
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.nim.ui.P2PVideoChatActivity
import com.dalritix.doctor_hepler.ui.activity.HelperWebActivity

object MyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    const val TAG = "ActivityLifecycle"
    /**
     * Goes up in onActivityStarted and down in onActivityStopped; a new screen starts before the
     * old one stops, so it reaches 0 only when no screen of the app is visible.
     */
    private var appCount = 0 // 监听前台或后台的计数
    /**
     * Changed only below Android 12 (S), in leaveApp and back2App; on S and newer it stays false,
     * so isForground returns true there.
     */
    private var isRunInBackground = false // 判断是否运行在后台

    //隐藏客服浮窗的页面
    var hideActivityList = arrayListOf(
        "MainActivity",
        "DSplashActivity",
        "DLoginActivity",
        "ConsultationActivity",
        "P2PMessageActivity",
        "TeamSignUIActivity",
        "P2PVideoChatActivity",
        "GroupVideoChatActivity",
        "TeamManagerActivity1",
        "TeamMessageUIActivity",
        "DefinedActivity",
        "ServiceDialogActivity",
        "NMDialogActivity",
        "NMLiveDialogActivity",
        "NMLoadingDialogActivity",
        "MQConversationActivity",
        "ImagePreviewActivity",
        "CaptureVideoActivity",
        "ImageGridActivity",
        "WatchMessagePictureActivity",
        "WatchPicAndVideoMenuActivity",
        "SelectedPreviewActivity",
        "MatisseActivity",
        "CropImageActivity",
        "MedicineHelperActivity",
        "MQInquiryFormActivity",
        "HelperWebActivity",
    )

    //STATUS_FORCE_KILLED  app从最近任务列表滑动杀死
    const val STATUS_FORCE_KILLED = -1

    //STATUS_NORMAL app正常使用。
    const val STATUS_NORMAL = 1

    /**
     * Starts at -1, the same value as STATUS_FORCE_KILLED, until setAppStatus stores another
     * value; appStatus reads it back.
     */
    var mAppStatus = -1

    //activity栈
    private var appManager: AppManager = AppManager.getAppManager()


    init {
        Log.d(TAG, ": init")
    }

    val appStatus: Int
        get() = mAppStatus

    fun setAppStatus(appStatus: Int) {
        this.mAppStatus = appStatus
    }

    //前台运行
    fun isForground(): Boolean {
        return !isRunInBackground
    }

    //在Activity已经create了就绪之后回调
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val simpleName = activity.javaClass.simpleName
        Log.d(TAG, "onActivityCreated: $activity  simpleName: $simpleName")
        appManager.addActivity(activity)
    }

    //在Activity已经start启动之后回调
    override fun onActivityStarted(activity: Activity) {
        Log.d(TAG, "onActivityStarted: $activity")
        // Coming back from the background takes the count from 0 to 1 while the flag still says
        // background, so the branch below runs once.
        appCount++
        // 在后台，进入前台时回调
        if (isRunInBackground) {
            back2App(DApplication.getContext())
            // The top of the AppManager stack is checked, not necessarily the activity being
            // started; the video screen is shown again only while it reports a connection.
            val topActivity = appManager.currentActivity()
            if (topActivity is P2PVideoChatActivity) {
                if (topActivity.isConnect) {
                    P2PVideoChatActivity.showActivity(activity)
                }
            }
        }

    }

    //在Activity已经resume之后回调
    override fun onActivityResumed(activity: Activity) {
        Log.d(TAG, "onActivityResumed: $activity")
        //隐藏客服显示特殊处理
		if(hideActivityList.contains(activity.javaClass.simpleName) || appManager.hasActivityByName(HelperWebActivity::class.java)){
			ServiceFloatHelper.hide()
		} else {
			if (User.getSelf() != null) ServiceFloatHelper.show()
		}
    }

    override fun onActivityPaused(activity: Activity) {
        Log.d(TAG, "onActivityPaused: $activity")
    }

    //在Activity已经停止之后回调
    override fun onActivityStopped(activity: Activity) {
        Log.d(TAG, "onActivityStopped: $activity")
        appCount--
        // 所有页面都已停止，进入后台
        if (appCount == 0) {
            leaveApp(DApplication.getContext())
            val topActivity = appManager.findActivity(P2PVideoChatActivity::class.java)
            if (null != topActivity) {
                topActivity.checkPermissionToShow()
            }
        }
    }

    //保存实例状态对象后调用
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Log.d(TAG, "onActivitySaveInstanceState: $activity")
    }

    //销毁activity
    override fun onActivityDestroyed(activity: Activity) {
        Log.d(TAG, "onActivityDestroyed: $activity")
        appManager.finishActivity(activity)
    }

    private fun leaveApp(activity: Context) {
        Log.d(TAG, "leaveApp: $activity")
        val currentVersion = Build.VERSION.SDK_INT
        if (currentVersion < Build.VERSION_CODES.S) {
            isRunInBackground = true
        }
    }

    private fun back2App(activity: Context) {
        Log.d(TAG, "back2App: $activity")
        val currentVersion = Build.VERSION.SDK_INT
        if (currentVersion < Build.VERSION_CODES.S) {
            isRunInBackground = false
        }
    }
}
