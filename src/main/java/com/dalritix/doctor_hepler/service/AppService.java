/*
 * Runs the app as a foreground service with a persistent notification and lets bound activities
 * reach the service instance through MyBinder. onCreate picks the tap target for the notification,
 * wraps it in a PendingIntent and creates a notification channel on Android O and later. It then
 * builds the notification and calls startForeground. onDestroy leaves the foreground and removes
 * the notification.
 */
package com.dalritix.doctor_hepler.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalritix.doctor_hepler.DSplashActivity;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.AppManager;
import com.dalritix.doctor_hepler.ui.MainActivity;

public class AppService extends Service {
    private final static String TAG = "AppService";
    /**
     * One binder instance is created per service and returned to every client that binds.
     */
    private final MyBinder binder = new MyBinder();

    /**
     * 给绑定的activity一个访问本服务的接口
     */
    public class MyBinder extends Binder {
        public AppService getService() {
            return AppService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");

        Intent intent = null;
        // The tap target is chosen once, when the service is created: MainActivity if it is
        // already open, otherwise the splash activity. It does not change afterwards.
        if (AppManager.getAppManager().hasActivityByName(MainActivity.class)) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, DSplashActivity.class);
        }
        PendingIntent pi = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //Android 12 以上需要指定 PendingIntent 的可变性
            pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(this, 0, intent, 0);
        }
        NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one passed to setChannelId below. Creating a channel
            // whose id already exists keeps the existing channel, so repeating this in each
            // onCreate does no harm.
            NotificationChannel mChannel = new NotificationChannel("Foreground.service", "channel", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setShowBadge(true);//显示角标
            mChannel.setSound(null, null);//不设置提示音
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); //设置锁屏可见 VISIBILITY_PUBLIC=可见
            mManager.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(this).setChannelId("Foreground.service");
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        Notification notification = builder.setContentTitle("领医未来")
                .setContentText("正在后台运行")//内容
                .setWhen(System.currentTimeMillis())//设置显示的通知时间
                .setSmallIcon(R.mipmap.logo)//小图标
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo))//设置大图标
                .setContentIntent(pi)//设置点击后效果
                .build();
        // Id 1 identifies this notification while the service stays in the foreground.
        startForeground(1, notification);//使服务前台运行
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        // Passing true removes the notification as well as leaving the foreground state.
        stopForeground(true);//退出前台并移除通知
        super.onDestroy();
    }
}
