/*
 * Holds fixed constants for the app: a log tag and the addresses of the web pages it shows, most
 * of them hosted pages and one a page bundled in the app's assets.
 */
package com.dalritix.doctor_hepler.http;

public class Config {

    /**
     * EasyHttpManager uses this as the tag for the logging interceptor's request and response
     * logs.
     */
    public static final String TAG = "Config";
    public final static String AUTHORIZATION = "https://shop.example/base/authorization.html";
    public final static String DECLARATION = "https://shop.example/base/lingyi-ios-h5/statement.html";
    public final static String SERVICE_AGREEMENT = "https://shop.example/base/service_agreement.html";
    public final static String PRIVACY_AGREEMENT = "https://shop.example/base/privacy_agreement.html";
    /**
     * Ends in an empty query value, so the id has to be appended to this string to form the full
     * address.
     */
    public final static String INVITATION_HREF = "https://shop.example/yzn_invitation_doctor/#/Layout?medicalId=";
    public final static String WALLET_RULE = "https://shop.example/base/wallet.html";
    public final static String TEAM = "https://shop.example/base/team.html";
    public final static String WALLET_AGREEMENT = "https://shop.example/base/share_agreement.html";
    public static final String CHANGE_PWD_ABOUT = "https://cloudapp.example/app-placeholder/production/u_shou_ji_shou_bu_dao";
    public final static String FLEXIBLE_EMPLOYMENT_AGREEMENT = "https://shop.example/base/employment_agreement.html";
    public final static String YLT_FLEXIBLE_EMPLOYMENT_AGREEMENT = "https://shop.example/base/ylt_employment_agreement.html";
    /**
     * Points at the copy bundled in the app's assets, so it loads without a network;
     * MDT_PROTOCOL_WEB below is the hosted copy.
     */
    public static final String MDT_PROTOCOL = "file:android_asset/mdt_protocol.html";
    public static final String MDT_PROTOCOL_WEB = "https://shop.example/base/mdt_protocol.html";
}
