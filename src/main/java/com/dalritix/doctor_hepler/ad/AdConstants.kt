package com.dalritix.doctor_hepler.ad

/**
 * Vars, so each ID can be reassigned at runtime; each is a numeric string.
 */
object AdConstants {
    //广告的AppID APPID
    // 换应用是需要替换此appid 格式:"123456"
    var APPID = "YOUR_AD_APP_ID"
    // 开屏广告的广告代码位
    // 格式:"123456"
    var SPACE_ID_SPLASH = "YOUR_SPLASH_SPACE_ID"

    //信息流广告1
    // 格式:"123456"
    var SPACE_ID_NATIVE_TYPE_1 = "YOUR_NATIVE_SPACE_ID"
}
