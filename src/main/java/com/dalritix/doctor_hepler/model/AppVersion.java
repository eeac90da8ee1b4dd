package com.dalritix.doctor_hepler.model;

/**
 * The latest version as the server announces it: AppVersionModel's fields, the highest version
 * code a forced update still applies to, and the banner images ("|"-separated).
 */
public class AppVersion extends AppVersionModel {
    private String forceMaxVersionCode;
    private String versionBanner;

    public String getForceMaxVersionCode() {
        return forceMaxVersionCode;
    }

    public String getVersionBanner() {
        return versionBanner;
    }
}
