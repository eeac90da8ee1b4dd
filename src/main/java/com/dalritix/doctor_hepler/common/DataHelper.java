/*
 * Records analytics events (login, online time, page views and button clicks) through the
 * SensorsDataAPI SDK, and stores the diagnosis and common-use lists as JSON through FileKit. Each
 * event method builds a JSONObject of user and app fields and passes it to sendSaData, which
 * tracks the event and flushes it. Online time is measured by a repeating one-minute handler
 * message. saInitOnline sets START_TIME and starts the timer, and saLogout cancels it.
 * transBean2Map turns an object's declared fields into a string map by reflection.
 */
package com.dalritix.doctor_hepler.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.dalritix.doctor_hepler.DApplication;
import com.dalritix.doctor_hepler.model.Diagnosis;
import com.dalritix.doctor_hepler.model.User;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description : 数据辅助类  <br>
 */

public class DataHelper {

    /**
     * Event names passed as the first argument of sendSaData by the methods below.
     */
    public static String LOGIN_EVENT = "loginEvent";
    public static String ONLINE_EVENT = "onlineEvent";
    public static String VIEW_EVENT = "viewEvent";
    public static String CLICK_EVENT = "clickEvent";


    /**
     * Names under which FileKit writes and reads the JSON text of the two saved lists.
     */
    private static final String FILE_COMMON_USE = "commonUse";
    private static final String FILE_DIAGNOSIS = "diagnosis";

    /**
     * 在线时常定时器
     */
    static Long START_TIME;
    /**
     * Message id that saInitOnline posts, handleMessage reposts and saLogout removes.
     */
    public static int HANDLER_MSG = 1000;
    /**
     * Delay between online-time reports in milliseconds; 60000 is one minute.
     */
    static final int delayMillis = 60000;

    /**
     * Bound to the looper of the thread that initializes this class. Each tick reports the span
     * from START_TIME to now and then reposts itself, so reports go on until saLogout removes the
     * pending message.
     */
    private static final Handler myHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_MSG)//上传埋点数据
            {
                try {
                    // End of the reported span. For example, if START_TIME is 1000, a tick at
                    // 61000 reports 1000 to 61000, and the next span starts at 61000.
                    long END_TIME = System.currentTimeMillis();
                    User user = User.getSelf();
                    JSONObject endProperties = new JSONObject();
                    endProperties.put("userType", "doctor");
                    endProperties.put("sessionId", DApplication.getUUid());
                    endProperties.put("userId", user.getId());
                    endProperties.put("appType", "app");
                    endProperties.put("platformType", "LM");
                    endProperties.put("onlineStartTime", START_TIME);
                    endProperties.put("onlineEndTime", END_TIME);
                    sendSaData(ONLINE_EVENT,endProperties);
                    START_TIME = END_TIME;//不关掉定时器，更新启动时间即可
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
                // The repost sits outside the try, so a failure while building or sending the
                // event still keeps the timer running.
                myHandler.sendEmptyMessageDelayed(HANDLER_MSG, delayMillis);
            }
        }
    };

    /**
     * Must run before the first tick, because handleMessage reads START_TIME as the start of the
     * first span.
     */
    public static void saInitOnline(){
        START_TIME = System.currentTimeMillis();
        myHandler.sendEmptyMessageDelayed(HANDLER_MSG, delayMillis);
    }

    /**
     * 记录登录
     */
    public static void saLogin(User user){
        try {
            JSONObject properties = new JSONObject();
            properties.put("userType", "doctor");
            properties.put("userId", user.getId());
            properties.put("appType", "app");
            properties.put("platformType", "LM");
            sendSaData(LOGIN_EVENT,properties);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        // The SDK login runs after the login event is tracked, and it still runs if building the
        // properties threw.
        SensorsDataAPI.sharedInstance().login(user.getId());
    }
    /**
     * 登出
     */
    public static void saLogout(){
        // Once removed, no online events are sent until saInitOnline runs again. The flush then
        // sends whatever the SDK still has queued.
        myHandler.removeMessages(HANDLER_MSG);// 取消所有Runnable任务
        SensorsDataAPI.sharedInstance().logout();
        SensorsDataAPI.sharedInstance().flush();
    }

    /**
     * 页面打开时触发
     */
    public static void saViewEventOpenPage(String pageName,String pageId){
    }

    /**
     * The caller supplies viewStartTime, taken when the page opened, and the end time is taken
     * here. pageName is stored as resourceType and pageId as resourceId.
     */
    public static void saViewEvent(String pageName,String pageId,Long viewStartTime){
        try {
            long viewEndTime = System.currentTimeMillis();
            User user = User.getSelf();
            JSONObject properties = new JSONObject();
            properties.put("userType", "doctor");
            properties.put("userId", user.getId());
            properties.put("appType", "app");
            properties.put("sessionId", DApplication.getUUid());
            properties.put("platformType", "LM");
            properties.put("resourceId", pageId);
            properties.put("viewStartTime", viewStartTime);
            properties.put("viewEndTime", viewEndTime);
            properties.put("resourceType", pageName);
            sendSaData(VIEW_EVENT,properties);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 页面关闭时触发
     */
    public static void saViewEventClosePage(String pageName,String pageId,Long viewStartTime){
        // Closing a page only reports the view, measured from the caller's viewStartTime up to
        // now.
        saViewEvent(pageName,pageId,viewStartTime);
    }

    /**
     * 记录按钮单击事件
     * @param scope 点击的范围
     * @param button 点击的按钮
     * @param contentId 点击的内容ID
     * @param contentName 点击的内容名字
     */
    public static void saViewClickEvent(String scope,String button,String contentId,String contentName){
        try {
            User user = User.getSelf();
            JSONObject properties = new JSONObject();
            properties.put("userType", "doctor");
            properties.put("userId", user.getId());
            properties.put("appType", "app");
            properties.put("platformType", "LM");
            // Every click event carries this same fixed module value.
            properties.put("module", "\u53d1\u73b0\u6a21\u5757");
            properties.put("scope", scope);
            properties.put("button", button);
            properties.put("contentId", contentId);
            properties.put("contentName", contentName);
            sendSaData(CLICK_EVENT,properties);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event is flushed as soon as it is tracked, so each call starts a send of the SDK's
     * queued events.
     */
    public static void sendSaData(String eventNmae,JSONObject properties){
        SensorsDataAPI.sharedInstance().track(eventNmae, properties);
        SensorsDataAPI.sharedInstance().flush();
    }


    //保存诊断
    public static void saveDiagnosis(List<Diagnosis> diagnosisList) {
        // A null or empty list is ignored, so the previously saved diagnoses stay on disk.
        if (diagnosisList != null && !diagnosisList.isEmpty()) {
            FileKit.write(JSON.toJSONString(diagnosisList), FILE_DIAGNOSIS);
        }
    }

    //获取诊断
    public static List<Diagnosis> getDiagnosis() {
        // Nothing stored gives an empty list; otherwise the stored object's toString is parsed as
        // a JSON array of Diagnosis.
        Object o = FileKit.read(FILE_DIAGNOSIS);
        return o == null ? new ArrayList<Diagnosis>() : JSON.parseArray(o.toString(), Diagnosis.class);
    }

    //保存常用
    public static void saveCommonUse(List<String> codeList) {
        // Unlike saveDiagnosis, an empty list is written, so clearing the common-use codes is
        // persisted.
        if (codeList == null) {
            return;
        }
        FileKit.write(JSON.toJSONString(codeList), FILE_COMMON_USE);
    }

    //获取常用
    public static List<String> getCommonUse() {
        Object o = FileKit.read(FILE_COMMON_USE);
        return o == null ? new ArrayList<String>() : JSON.parseArray(o.toString(), String.class);
    }

    /**
     * 将bean装换成map
     */
    public static Map<String, String> transBean2Map(Object obj) {
        // Only fields declared on the object's own class are read, not inherited ones. Fields
        // whose value is null are left out, and all other values are stored through toString.
        Map<String, String> map = new HashMap<>();
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        for (int i = 0, len = declaredFields.length; i < len; i++) {
            String name = declaredFields[i].getName();
            try {
                // Each field's original accessibility is saved so it can be restored after the
                // read.
                boolean flag = declaredFields[i].isAccessible();
                declaredFields[i].setAccessible(true);
                Object val = declaredFields[i].get(obj);
                if (val != null) {
                    map.put(name, val.toString());
                }
                declaredFields[i].setAccessible(flag);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


}
