/*
 * Sets up the phone-consultation version of the advisory settings screen by overriding the hooks
 * of the picture-and-text settings screen. The companion's start() keeps the item both in a static
 * field and as JSON in the launch intent, and mItem uses the static copy when it is set. The
 * switch moves acceptStatus between "1" and "0" through a status request, and it asks for
 * confirmation only when closing. Saving writes the new time and price into mItem before the
 * request, then puts the old values back if the server refuses the change or the call fails.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.AdvisoryPriceAndTimeItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.dialog.AdvisoryNoticeDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import org.jetbrains.anko.startActivity
import org.simple.eventbus.EventBus

open class MobileAdvisoySettingActivity : PicAndTextAdvisorySettingActivity() {


    override var type: Int = 1

    override fun getTittleString(): String {
        return "电话咨询"
    }

    override fun getTimeText(): String {
        // consultLength is an Int, set from time.toInt() when saving, so a length of 15 is shown
        // as "15".
        return mItem.consultLength.toString()
    }

    override fun onSwitch() {
        // Only "1" and "0" are handled, and any other acceptStatus leaves the switch as it is.
        // When closing, the close request is sent only from the confirmation dialog's callback.
        if (mItem.acceptStatus == "1") {
            AdvisoryNoticeDialog(getTittleString()) {
                ApiService.medicalUpdateStatus(
                        User.getSelf().id,
                        "close",
                        "phone",
                        object : ProgressDialogCallBack<String>(Utils.createProgress(this@MobileAdvisoySettingActivity)) {
                            override fun onSuccess(t: String?) {

                                // The switch and acceptStatus change only when the parsed response
                                // code is 0, so any other code leaves the item open.
                                if (Utils.parseResponseResult(t).getResponseCode() == 0) {
                                    mItem.acceptStatus = "0"
                                    switchFun(false)

                                }

                            }
                        }
                )
            }.show(supportFragmentManager, null)
        } else if (mItem.acceptStatus == "0") {
            ApiService.medicalUpdateStatus(
                    User.getSelf().id,
                    "open",
                    "phone",
                    object : ProgressDialogCallBack<String>(Utils.createProgress(this@MobileAdvisoySettingActivity)) {
                        override fun onSuccess(t: String?) {
                            // When opening, there is no confirmation dialog, and the item becomes
                            // open only when the response code is 0.
                            if (Utils.parseResponseResult(t).getResponseCode() == 0) {
                                mItem.acceptStatus = "1"
                                switchFun(true)

                            }
                        }
                    }
            )
        }
    }

    override fun updateMedicalInfoByType(time: String, price: String) {
        // The three fields are saved before they are overwritten, because mItem is sent whole as
        // the JSON request body and must be restored if the update does not succeed.
        val oldLength = mItem.consultLength
        val oldPrice = mItem.price
        val oldType = mItem.type
        // time and price must be numeric text, because toInt and toFloat throw on anything else
        // before any request is sent.
        mItem.consultLength = time.toInt()
        mItem.price = price.toFloat()
        mItem.type = "phone"
        ApiService.updateMedicalInfoByType(JSON.toJSONString(mItem), object : ProgressDialogCallBack<String>(Utils.createProgress(this@MobileAdvisoySettingActivity)) {
            override fun onSuccess(t: String?) {
                // Only a saved setting refreshes the listeners; a refused one is put back.
                if (Utils.parseResponseResult(t).getResponseCode() == 0) {
                    Utils.showToast("设置成功")
                    EventBus.getDefault().post(0, "onAdvisoryDataChange")
                } else {
                    mItem.consultLength = oldLength
                    mItem.price = oldPrice
                    mItem.type = oldType
                }
            }

            // A failed call rolls back the same three fields and shows the exception's message.
            override fun onError(e: ApiException?) {
                super.onError(e)
                mItem.consultLength = oldLength
                mItem.price = oldPrice
                mItem.type = oldType
                Utils.showToast(e?.message)
            }
        })
    }


    /**
     * Reads the item stored by start() and keeps it for this instance. When the stored item is not
     * set, it is read from the copy that start() put in the launching intent.
     */
    override val mItem: AdvisoryPriceAndTimeItem by lazy {
        storedItem() ?: itemFromIntent()
    }

    companion object {
        // Item handed over by start() before the activity is launched
        lateinit var advisoryItem1: AdvisoryPriceAndTimeItem

        /**
         * This returns null instead of throwing when advisoryItem1 was never set in this process.
         */
        private fun storedItem(): AdvisoryPriceAndTimeItem? =
                if (::advisoryItem1.isInitialized) advisoryItem1 else null

        fun start(context: Context, advisoryItem: AdvisoryPriceAndTimeItem) {

            // The static field is set before launching so that mItem can read it, and each call
            // replaces the item for the next instance that reads mItem.
            advisoryItem1 = advisoryItem
            context.startActivity<MobileAdvisoySettingActivity>(PicAndTextAdvisorySettingActivity.EXTRA_ITEM to JSON.toJSONString(advisoryItem))

        }
    }
}
