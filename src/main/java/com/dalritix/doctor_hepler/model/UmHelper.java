/*
 * Wraps the Umeng analytics SDK for the app. It sends named click and error events through
 * MobclickAgent and sets up UMConfigure with one app key and a distribution channel. The static
 * sendEvent overloads all funnel into the Map version, which takes its context from DApplication,
 * so a caller on any screen needs only an event key and an optional entry name. The instance
 * methods preInitUM and UMInit both get their channel from getWLChannel. That method reads the
 * Walle channel written into the APK and falls back to "default". The EVENT_ constants are the
 * keys that callers pass to sendEvent.
 */
package com.dalritix.doctor_hepler.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.dalritix.doctor_hepler.DApplication;

import java.util.HashMap;
import java.util.Map;

public class UmHelper {
    /**
     * App key passed to both UMConfigure.preInit and UMConfigure.init, so the two calls agree on
     * it.
     */
    private final static String UM_APP_ID = "YOUR_UMENG_APP_KEY";
    /**
     * Fallback channel. getWLChannel returns it when Walle yields nothing, and getChannel returns
     * it when the package lookup throws.
     */
    private final static String CHANNEL_NAME = "default";
    /**
     * Log tag for the channel values that getChannel and getWLChannel print at debug level.
     */
    private static final String TAG = "UmHelper";
    /**
     * Click event keys for the home screen. Each value starts with home_ and is sent unchanged as
     * the event id given to MobclickAgent.onEventObject.
     */
    public static final String EVENT_HOME_TOP_SERVICE_CLICK = "home_top_service_click";
    public static final String EVENT_HOME_TOP_SCAN_CLICK = "home_top_scan_click";
    public static final String EVENT_HOME_TOP_SEARCH_CLICK = "home_top_search_click";
    public static final String EVENT_HOME_TOP_RECEIVE_STATUS_CLICK = "home_top_receive_status_click";
    public static final String EVENT_HOME_TOP_QRCODE_CLICK = "home_top_qrcode_click";
    public static final String EVENT_HOME_NOTICE_VIEW_MORE_CLICK = "home_notice_view_more_click";
    public static final String EVENT_HOME_MEDICAL_TASK_RECEIVED_CLICK = "home_medical_task_received_click";
    public static final String EVENT_HOME_MEDICAL_TASK_JOIN_MEETING_CLICK = "home_medical_task_join_meeting_click";
    public static final String EVENT_HOME_MEDICAL_TASK_VIEW_DATA_CLICK = "home_medical_task_view_data_click";
    public static final String EVENT_HOME_MEDICAL_TASK_TODO_RECEIVE_CLICK = "home_medical_task_todo_receive_click";
    public static final String EVENT_HOME_PATIENT_SERVICE_IN_SERVICE_CLICK = "home_patient_service_in_service_click";
    public static final String EVENT_HOME_PATIENT_SERVICE_WAITING_CLICK = "home_patient_service_waiting_click";
    public static final String EVENT_HOME_PATIENT_SERVICE_MY_FANS_CLICK = "home_patient_service_my_fans_click";
    public static final String EVENT_HOME_PATIENT_SERVICE_SIGNED_PATIENTS_CLICK = "home_patient_service_signed_patients_click";
    public static final String EVENT_HOME_PATIENT_SERVICE_MY_PATIENTS_CLICK = "home_patient_service_my_patients_click";
    public static final String EVENT_HOME_COMMON_YLT_SIGN_CLICK = "home_common_ylt_sign_click";
    public static final String EVENT_HOME_COMMON_TENCENT_MEETING_CLICK = "home_common_tencent_meeting_click";
    public static final String EVENT_HOME_COMMON_FACE_RECOGNITION_CLICK = "home_common_face_recognition_click";
    public static final String EVENT_HOME_COMMON_AI_SCIENCE_CLICK = "home_common_ai_science_click";
    public static final String EVENT_HOME_COMMON_TAX_CALCULATOR_CLICK = "home_common_tax_calculator_click";
    public static final String EVENT_HOME_COMMON_TEAM_MANAGE_CLICK = "home_common_team_manage_click";
    public static final String EVENT_HOME_COMMON_MY_DRUG_CHEST_CLICK = "home_common_my_drug_chest_click";

    /**
     * Click event keys for the info screen, with values prefixed info_.
     */
    public static final String EVENT_INFO_TOP_BANNER_CLICK = "info_top_banner_click";
    public static final String EVENT_INFO_FUNCTION_VIDEO_ZONE_CLICK = "info_function_video_zone_click";
    public static final String EVENT_INFO_FUNCTION_INFORMATION_ZONE_CLICK = "info_function_information_zone_click";
    public static final String EVENT_INFO_FUNCTION_ACTIVITY_ZONE_CLICK = "info_function_activity_zone_click";
    public static final String EVENT_INFO_FUNCTION_SCIENCE_MEETING_CLICK = "info_function_science_meeting_click";
    public static final String EVENT_INFO_FUNCTION_LEADING_DOCTOR_COLLEGE_CLICK = "info_function_leading_doctor_college_click";
    public static final String EVENT_INFO_FUNCTION_SCIENCE_HOUSEKEEP_CLICK = "info_function_science_housekeep_click";
    public static final String EVENT_INFO_FUNCTION_MEDICAL_PROJECT_CLICK = "info_function_medical_project_click";
    public static final String EVENT_INFO_SCIENCE_COLUMN_CLICK = "info_science_column_click";
    public static final String EVENT_INFO_PATIENT_RECRUIT_VIEW_MORE_CLICK = "info_patient_recruit_view_more_click";
    public static final String EVENT_INFO_PATIENT_RECRUIT_CONTENT_CLICK = "info_patient_recruit_content_click";
    public static final String EVENT_INFO_LIVE_PREVIEW_VIEW_MORE_CLICK = "info_live_preview_view_more_click";
    public static final String EVENT_INFO_LIVE_PREVIEW_CONTENT_CLICK = "info_live_preview_content_click";
    public static final String EVENT_INFO_ADVERT_POSITION_CLICK = "info_advert_position_click";

    /**
     * Click event keys for the my screen, with values prefixed my_. They are grouped by their
     * second word: common, service, tool, top and task.
     */
    public static final String EVENT_MY_COMMON_INTERACTION_LIVE_CLICK = "my_common_interaction_live_click";
    public static final String EVENT_MY_COMMON_ORDINARY_LIVE_CLICK = "my_common_ordinary_live_click";
    public static final String EVENT_MY_SERVICE_RECORD_SIGN_CLICK = "my_service_record_sign_click";
    public static final String EVENT_MY_SERVICE_RECORD_DOCTOR_SERVICE_CLICK = "my_service_record_doctor_service_click";
    public static final String EVENT_MY_SERVICE_RECORD_PRESCRIPTION_CLICK = "my_service_record_prescription_click";
    public static final String EVENT_MY_SERVICE_RECORD_CONSULTATION_CLICK = "my_service_record_consultation_click";
    public static final String EVENT_MY_SERVICE_SETTING_CONSULTATION_CLICK = "my_service_setting_consultation_click";
    public static final String EVENT_MY_SERVICE_SETTING_SIGN_CLICK = "my_service_setting_sign_click";
    public static final String EVENT_MY_SERVICE_SETTING_TEMPLATE_CLICK = "my_service_setting_template_click";
    public static final String EVENT_MY_SERVICE_SETTING_MEDICATION_CLICK = "my_service_setting_medication_click";
    public static final String EVENT_MY_TOOL_ABOUT_LEADERDOCTOR_CLICK = "my_tool_about_leaderdoctor_click";
    public static final String EVENT_MY_TOP_CERTIFICATION_CLICK = "my_top_certification_click";
    public static final String EVENT_MY_TOP_SETTING_CLICK = "my_top_setting_click";
    public static final String EVENT_MY_TOP_MY_GIFT_CLICK = "my_top_my_gift_click";
    public static final String EVENT_MY_TOP_MY_WALLET_CLICK = "my_top_my_wallet_click";
    public static final String EVENT_MY_TOP_MY_WORKSTATION_CLICK = "my_top_my_workstation_click";
    public static final String EVENT_MY_TOP_EDIT_PROFILE_CLICK = "my_top_edit_profile_click";
    public static final String EVENT_MY_TASK_QUESTIONNAIRE_CLICK = "my_task_questionnaire_click";
    public static final String EVENT_MY_TASK_VIDEO_CLICK = "my_task_video_click";
    public static final String EVENT_MY_TASK_LIVE_CLICK = "my_task_live_click";
    public static final String EVENT_MY_TASK_MEETING_CLICK = "my_task_meeting_click";
    public static final String EVENT_MY_TASK_FUSION_PLAN_CLICK = "my_task_fusion_plan_click";
    public static final String EVENT_MY_TASK_PROJECT_ACHIEVEMENT_CLICK = "my_task_project_achievement_click";
    public static final String EVENT_MY_TASK_PROMOTION_CLICK = "my_task_promotion_click";
    public static final String EVENT_MY_TASK_STUDY_RECORD_CLICK = "my_task_study_record_click";
    public static final String EVENT_MY_TASK_NEWS_CLICK = "my_task_news_click";
    public static final String EVENT_MY_TASK_CASE_COLLECTION_CLICK = "my_task_case_collection_click";
    public static final String EVENT_MY_TASK_OTHER_CLICK = "my_task_other_click";

    /**
     * Error event keys. Unlike the groups above, their values do not end in _click.
     */
    public static final String EVENT_NAME_READ_USER_ERROR = "read_user_error";
    public static final String EVENT_NAME_IM_USER_LOGIN_ERROR = "im_user_login_error";
    public static final String EVENT_AUTH_SELECT_IMAGE_ERROR = "auth_select_image_error";


    /**
     * Puts entryName into a new map under the key entry_name and sends it. A null or empty
     * entryName leaves the map empty, so the event goes out with no parameters rather than with a
     * blank entry_name.
     */
    public static void sendEvent(String key, String entryName) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(entryName)) {
            params.put("entry_name", entryName);
        }
        sendEvent(key, params);
    }

    public static void sendEvent(String key) {
        // The cast selects the String overload. A bare null would match both the String and the
        // Map overloads, and the call would not compile.
        sendEvent(key, (String) null);
    }

    /**
     * Every overload ends here. The context comes from DApplication.getContext() and not from the
     * caller, and the params map is passed through as given.
     */
    public static void sendEvent(String key, Map<String, Object> params) {
        MobclickAgent.onEventObject(DApplication.getContext(), key, params);
    }

    /**
     * Full SDK initialization with UM_APP_ID, the Walle channel and DEVICE_TYPE_PHONE. It uses the
     * same key and channel source as preInitUM.
     */
    public void UMInit(Context context) {
        UMConfigure.init(context, UM_APP_ID,
                getWLChannel(context), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * Pre-initialization with the same key and channel as UMInit. The channel is read from the APK
     * again on each call rather than cached.
     */
    public void preInitUM(Context context) {
        UMConfigure.preInit(context, UM_APP_ID, getWLChannel(context));
    }

    /**
     * Passes the flag straight to the static UMConfigure setting, so it affects the SDK as a whole
     * and is not tied to this instance.
     */
    public void setLogEnabled(boolean logEnabled) {
        UMConfigure.setLogEnabled(logEnabled);
    }

    /**
     * 获取渠道名字
     * 从AndroidManifest.xml的UM_CHANNEL元数据读取，读取失败时返回默认渠道
     */
    private String getChannel(Context context) {
        // Reads this package's UM_CHANNEL meta-data entry. Only NameNotFoundException leads to the
        // default. Unlike getWLChannel, a found package whose meta-data has no UM_CHANNEL key
        // returns the null from Bundle.getString.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString("UM_CHANNEL");
            Log.d(TAG, "getChannel: " + value);
            return value;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return CHANNEL_NAME;
    }

    /**
     * 获取渠道名字
     * 通过Walle从APK签名区读取渠道，为空时返回默认渠道
     */
    public static String getWLChannel(Context context) {
        // Uses the application context. WalleChannelReader returns the channel stored in the APK
        // signing block, or null when none was written.
        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        Log.d(TAG, "getWLChannel: " + channel);
        // Null and empty both fall through to the default. For example, a null channel gives
        // "default" and "store1" gives "store1".
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return CHANNEL_NAME;
    }
}
