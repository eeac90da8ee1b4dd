/*
 * Holds the route path strings as constants in a companion object. Each path is a leading group
 * segment (setting, mine, meeting, home or prescription) followed by a page name.
 */
package com.dalritix.doctor_hepler.http

class FlutterRouter {
    /**
     * As const vals these are compile-time constants, so their values are inlined at each use
     * site.
     */
    companion object {
        const val MODIFY_PASS = "/setting/modifyPass"
        const val ABOUT="/setting/about"
        const val FEED_BACK="/setting/feedBack"
        const val CANCEL_ACCOUNT="/setting/cancelAccount"
        const val MODIFY_PHONE_NUM="/setting/modifyPhoneNum"
        const val MY_INFO_MAIN="/mine/myInfoMain"
        const val BANK_CARD_MANAGE="/setting/bankCardManage"
        const val SETTING="/setting/settingMain"
        const val MEETING="/meeting/neteaseMeeting"
        const val MY_GIFT="/mine/myGift"
        /**
         * These camelCase names hold the same kind of path as the upper-case ones and must be
         * referenced exactly as spelled.
         */
        const val consultationDetail="/mine/consultationDetail"
        const val myDoctorService="/mine/myDoctorService"
        const val myProjectOutcome="/mine/myProjectOutcome"
        const val workstation="/home/workstation"
        const val CONSULTATION_RECORD="/mine/consultationRecord"
        const val prescriptionRecord="/mine/prescriptionRecord"
        const val ILLNESS_CLASSIFY="/prescription/illnessClassify"
        const val SIGN_HISTORY="/mine/signHistory"
        const val WALLET_MAIN="/mine/walletMain"
        const val WALLET_PWD="/mine/walletPwd"
        const val WALLET_PWD_SET="/mine/WalletSetPasswordPage"
        const val VERIFICATION="/mine/walletSecurityVerificationPage"
        const val STUDY_RECORD="/mine/studyRecord"
    }
}
