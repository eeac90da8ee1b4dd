/*
 * Collects shared String constants in one place, so code that must agree on a key can use the same
 * constant instead of retyping the literal. All values shown are distinct. They are compile-time
 * constants, so Java copies them into calling classes, and changing a value needs those callers
 * recompiled too.
 */
package com.dalritix.doctor_hepler.model;

public class EventTag {

    /**
     * Names and values do not always match; on the next line TAG_MEDICINE holds "medicine".
     * Matching is by the string value, not by the Java name.
     */
    public static final String TAG_START_VIDEO = "TAG_START_VIDEO";
    public static final String TAG_MEDICINE = "medicine";
    /**
     * The value is "equ", so a text search for uses must look for this literal as well as the
     * constant's name.
     */
    public static final String TAG_EUQ = "equ";

    public static final String SELECT_BANK = "SELECT_BANK";
    public static final String NEW_PATIENT_EVENT = "NEW_PATIENT_EVENT";
    public static final String ILLNESS_CLASSIFY = "illnessClassify";
    public static final String START_FRAGMENT = "START_FRAGMENT";
    public static final String START_WEB_ACTIVITY = "START_WEB_ACTIVITY";
    public static final String HOME_TAB_SWITCH = "homeTabSwitch";
    public static final String OBSERVE_NOTIFICATION = "observeNotification";
    public static final String MSG_TAB_SWITCH = "MsgTabSwitch";
    public static final String MEDICAL_RECORD_MODEL = "MEDICAL_RECORD_MODEL";
    public static final String TEAM_COUNT = "TEAM_COUNT";
    public static final String TEAM_GROUP_NAME_SET = "TEAM_GROUP_NAME_SET";

    public static final String DEL_PATIENT = "DEL_PATIENT";
    public static final String MSG_REFRESH = "MSG_REFRESH";
    public static final String IM_SESSION_CHANGE = "IM_SESSION_CHANGE";
    //视频权限申请返回的key,如果关联第三方(显示框)
    public static final String VIDEO_PERMISSION_DIALOG = "VideoPermissionDialog";

    public static final String EVENT_KEY_BOARD = "EventKeyBoardOK";

    public static final String NOTICE_UPDATE_SESSION = "notice_update_session";
    public static final String NOTICE_REMOVE_SESSION = "notice_remove_session";//移除指定会话
    public static final String NOTICE_IM_STATUS_CODE = "notice_im_status_code";//IM状态码
    /**
     * notice_dialog_click is a prefix of the confirm and cancel values, so code that matched with
     * startsWith instead of equals would treat all three alike.
     */
    public static final String NOTICE_DIALOG_CLICK = "notice_dialog_click";
    public static final String NOTICE_DIALOG_CLICK_CONFIRM = "notice_dialog_click_confirm";//点击确认
    public static final String NOTICE_DIALOG_CLICK_CANCEL = "notice_dialog_click_cancel";//点击取消
    public static final String NOTICE_NEW_VIEW = "notice_new_view";//改变视图

    //quick call
    public static final String QUICK_LOGIN = "quick_login";//登录了
    public static final String QUICK_OTHER_LOGIN = "quick_other_login";//其他账号登录了
    public static final String QUICK_CLOSE_PAGE = "quick_close_page";

    public static final String AUTH_STATUS = "AUTH_STATUS";
    public static final String SELECT_TENANT = "select_tenant";
    public static final String TENANT_CHANGE = "tenant_change";//租户切换
    public static final String AUTH_INFO_REFRESH = "auth_info_refresh";
    public static final String SERVICE_PURCHASE_REFRESH = "service_purchase_refresh";
    /**
     * The value is camel case while its neighbours are snake case, so it has to be matched
     * exactly.
     */
    public static final String ADVISORY_DATA_CHANGE = "onAdvisoryDataChange";
    /**
     * Log output shows plv_live_cancel, not this constant's name.
     */
    public static final String TAG_LIVE_CANCEL_CHANGED = "plv_live_cancel";
    public static final String TAG_USER_STATUS_CHANGED = "user_status_changed";
    public static final String TAG_SELECT_TEMPLATE_RECEIVE_KEY = "select_template";
    public static final String DEL_TAG_NAME = "DEL_TAG_NAME";
    public static final String ADD_TAG_NAME = "ADD_TAG_NAME";
    public static final String EDIT_TAG_NAME = "EDIT_TAG_NAME";
    public static final String TAG_REQUEST_PERMISSIONS = "request_permissions";
    public static final String TAG_RESPONSE_PERMISSIONS = "response_permissions";
    public static final String TAG_OPEN_MEDICAL_PROJECT = "open_medical_project";
    public static final String ALLERGY_LIST ="ALLERGY_LIST";
    /**
     * Because matching is case-sensitive, the capital Q and C inside this value must be kept
     * exactly.
     */
    public static final String TAG_MEDICAL_QUERY_CA_DATA_REFRESH = "medical_Query_Ca_data_refresh";
    public static final String TAG_POP_BANK_CARD_ADD="pop_bank_card_add";
    public static final String TAG_DIAL_PHONE="TAG_DIAL_PHONE";
    public static final String TAG_NAME_CHANGE="TAG_NAME_CHANGE";
    public static final String FINISH_CONSULTATION = "FINISH_CONSULTATION";
    public static final String TAG_CHANGE_TO_FINISH = "TAG_CHANGE_TO_FINISH";
    public static final String TAG_END_CONSULTATION = "TAG_END_CONSULTATION";
    public static final String TAG_SIGN_LIST_UPDATE="TAG_SIGN_LIST_UPDATE";
    public static final String TAG_GROUP_ADD="TAG_GROUP_ADD";
    public static final String TAG_UNREAD_COUNT="TAG_UNREAD_COUNT";
    public static final String REFRESH_REFLECT="REFRESH_REFLECT";
    public static final String REFRESH_TEAM_LIST="REFRESH_TEAM_LIST";
    public static final String REFRESH_ELECTRIC_RECORD="REFRESH_ELECTRIC_RECORD";
    public static final String TAG_GROUP_SUCCESS="TAG_GROUP_SUCCESS";
    public static final String REFRESH_GROUP_LIST="REFRESH_GROUP_LIST";
    public static final String TAG_CLOSE_DOCTOR_SELECTOR="TAG_CLOSE_DOCTOR_SELECTOR";
    public static final String IM_LOGIN_SUCCESS="IM_LOGIN_SUCCESS";
    /**
     * view_meeting is a prefix of view_meeting_time, which needs the same equals rather than
     * prefix matching.
     */
    public static final String VIEW_MEETING="view_meeting";
    public static final String VIEW_MEETING_TIME="view_meeting_time";
    public static final String TEAM_ACTIVITY_FINISH="TEAM_ACTIVITY_FINISH";
    /**
     * These values are lower case, unlike the upper-case REFRESH_ constants above, so each must be
     * matched with its own exact case.
     */
    public static final String REFRESH_MEDICAL="refresh_medical";
    public static final String REFRESH_ASQ="refresh_asq";
}
