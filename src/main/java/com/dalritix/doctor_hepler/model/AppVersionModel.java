/*
 * Plain data holder for an app version record. It keeps a numeric versionCode next to a free-text
 * version string, plus the app type, three flags (valid, look, force), a source, a description and
 * a creation time held as text. It adds only getters and setters to BaseEntity, and nothing here
 * validates or compares the values.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class AppVersionModel extends BaseEntity {

    /**
     * versionCode is the integer form and version is the display string; nothing here keeps the
     * two consistent.
     */
    private int versionCode;
    private String version;
    private String appType;
    private boolean isValid;
    private boolean isLook;
    private boolean isForce;
    private String source;
    private String versionDesc;
    private String createTime;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * Under JavaBeans naming, these boolean accessors expose the properties valid, look and force,
     * not isValid, isLook or isForce.
     */
    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public boolean isLook() {
        return isLook;
    }

    public void setLook(boolean look) {
        isLook = look;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
