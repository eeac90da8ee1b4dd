/*
 * Keeps the signed-in user in memory and in Preferences. The static field self is filled by read
 * when the class loads; getSelf returns it or, while it is null, reads Preferences again. saveSelf
 * and deleteSelf change the store first and then self, so the two agree after each call.
 * checkLogin and the two check methods build on getSelf and open the login screen when it returns
 * null.
 */
package com.dalritix.doctor_hepler.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.Gson;
import com.dalritix.doctor_hepler.base.BaseEntity;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.login.DLoginActivity;

import java.util.List;

/**
 * The signed-in user as the login calls return it. saveSelf stores it as JSON under one key of
 * Preferences, getSelf reads it back (null when nobody is signed in) and deleteSelf drops it.
 * status: 1 approved, 2 rejected, 3 licences not reviewed, 4 submitted for review.
 * role: 1 doctor, 2 nurse, 3 pharmacist, 6 assistant.
 */
public class User extends BaseEntity {
    /**
     * Renaming this key leaves any stored user behind, so getSelf returns null until saveSelf runs
     * again.
     */
    private static final String KEY = "self_user";

    /**
     * The stored user for Kotlin's User.self; saveSelf and deleteSelf keep it in step.
     */
    public static User self = read();

    private String id;
    private String headIcon;
    private String phone;
    private String email;
    private String loginName;
    private String userName;
    private String realName;
    private String token;
    private String status;
    private String deleteFlag;
    private String tenantId;
    private String onLineMode;
    private String role;
    private String examineResult;
    private String needFaceIdentify;
    private ImUser imUser;
    private UserMedicalInfo userMedicalInfo;
    private UserMedicalOrg userMedicalOrg;
    private List<UserMedicalOrg> userMedicalOrgs;
    private UserMedicalStatus userMedicalStatus;
    /**
     * Fixes the fastjson key as isHY instead of leaving it to be derived from the isHY() getter;
     * the five flags below are pinned the same way.
     */
    @JSONField(name = "isHY")
    private boolean isHY;
    @JSONField(name = "isYK")
    private boolean isYK;
    @JSONField(name = "isQY")
    private boolean isQY;
    @JSONField(name = "isSW")
    private boolean isSW;
    @JSONField(name = "isECNTenant")
    private boolean isECNTenant;
    @JSONField(name = "isFiftyTag")
    private boolean isFiftyTag;

    /**
     * Returns null for a missing or empty entry, and also when Preferences or Gson throws a
     * RuntimeException such as one for malformed JSON, so a broken entry reads as signed out; read
     * runs in the static initializer, so an exception escaping here would make the class fail to
     * load.
     */
    private static User read() {
        try {
            String json = Preferences.getInstance().getString(KEY, null);
            return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static User getSelf() {
        // While self is null, each call goes back to Preferences; once it is set, later calls
        // return the cached object without reading.
        if (self == null) self = read();
        return self;
    }

    public void saveSelf() {
        // Gson writes every field, token included; the store is written before self changes, so if
        // putString throws, self keeps the old user.
        Preferences.getInstance().putString(KEY, new Gson().toJson(this));
        self = this;
    }

    public static void deleteSelf() {
        Preferences.getInstance().remove(KEY);
        // Clearing self matters as well: without it getSelf would keep returning the removed user.
        self = null;
    }

    public static boolean checkLogin() {
        return getSelf() != null;
    }

    /**
     * False when nobody is signed in; then an activity is logged out to the login screen.
     */
    public static boolean checkUserAndReLogin(Context context) {
        if (checkLogin()) return true;
        // An Activity goes through Entity.loginOut; any other non-null Context only starts the
        // login screen; a null context does nothing, and the method still returns false.
        if (context instanceof Activity) Entity.loginOut((Activity) context);
        else if (context != null) DLoginActivity.start(context);
        return false;
    }

    /**
     * False when nobody is signed in; then the login screen is started.
     */
    public static boolean checkUserAndStart(Activity activity) {
        if (checkLogin()) return true;
        // Unlike checkUserAndReLogin, this does not call Entity.loginOut; it only starts the login
        // screen.
        DLoginActivity.start(activity);
        return false;
    }

    /**
     * Doctors and nurses.
     */
    public boolean medicineRole() {
        // Calls equals on the literal, so a null role gives false; for example "2" gives true and
        // "3" gives false.
        return "1".equals(role) || "2".equals(role);
    }

    public String getId() {
        return id;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getToken() {
        return token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getOnLineMode() {
        return onLineMode;
    }

    public String getRole() {
        return role;
    }

    public String getExamineResult() {
        return examineResult;
    }

    public String getNeedFaceIdentify() {
        return needFaceIdentify;
    }

    public void setNeedFaceIdentify(String needFaceIdentify) {
        this.needFaceIdentify = needFaceIdentify;
    }

    public ImUser getImUser() {
        return imUser;
    }

    public void setImUser(ImUser imUser) {
        this.imUser = imUser;
    }

    public UserMedicalInfo getUserMedicalInfo() {
        return userMedicalInfo;
    }

    public void setUserMedicalInfo(UserMedicalInfo userMedicalInfo) {
        this.userMedicalInfo = userMedicalInfo;
    }

    public UserMedicalOrg getUserMedicalOrg() {
        return userMedicalOrg;
    }

    public List<UserMedicalOrg> getUserMedicalOrgs() {
        return userMedicalOrgs;
    }

    public UserMedicalStatus getUserMedicalStatus() {
        return userMedicalStatus;
    }

    public boolean isHY() {
        return isHY;
    }

    public boolean isYK() {
        return isYK;
    }

    public boolean isQY() {
        return isQY;
    }

    public boolean isSW() {
        return isSW;
    }

    public boolean isECNTenant() {
        return isECNTenant;
    }

    public boolean isFiftyTag() {
        return isFiftyTag;
    }
}
