/*
 * Video version of the advisory settings screen, reusing MobileAdvisoySettingActivity and
 * overriding its type, item, switch, save and title hooks. The item comes from a companion field
 * that start() sets, or from the intent when that field was never set. onSwitch() and
 * updateMedicalInfoByType() both send server requests and change mItem only when responseCode is
 * 0. The save path writes new values into mItem, sends the whole item and restores the old values
 * if the call fails.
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

class VideoAdvisorySettingActivity : MobileAdvisoySettingActivity() {
    companion object {
        /**
         * Set by start() before launching; a screen restored without it reads the intent's copy.
         */
        lateinit var advisoryItem2: AdvisoryPriceAndTimeItem
        /**
         * Returns null only when start() never ran in this process, so mItem then has to come from
         * the intent.
         */
        private fun storedItem(): AdvisoryPriceAndTimeItem? =
                if (::advisoryItem2.isInitialized) advisoryItem2 else null
        fun start(context: Context, advisoryItem2: AdvisoryPriceAndTimeItem) {
            this.advisoryItem2 = advisoryItem2
            // Uses PicAndTextAdvisorySettingActivity's extra key, so both screens share one key
            // for the item.
            context.startActivity<VideoAdvisorySettingActivity>(PicAndTextAdvisorySettingActivity.EXTRA_ITEM to JSON.toJSONString(advisoryItem2))
        }
    }

    override var type = 2

    /**
     * Computed once, on first access. When it comes from the companion, it is the same object the
     * caller gave start(), so later changes to acceptStatus, price and length show there too.
     */
    override val mItem: AdvisoryPriceAndTimeItem by lazy {
        storedItem() ?: itemFromIntent()
    }

    override fun onSwitch() {
        // Status "1" asks for confirmation in a dialog before closing, and "0" opens at once. Any
        // other value does nothing.
        if (mItem.acceptStatus == "1") {
            AdvisoryNoticeDialog(getTittleString()) {
                val id = User.getSelf().id
                ApiService.medicalUpdateStatus(id, "close", "video", object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                    override fun onSuccess(t: String?) {
                        // The local status and the switch change only on code 0; on any other code
                        // the screen keeps its old state.
                        if (Utils.parseResponseResult(t).responseCode == 0) {
                            mItem.acceptStatus = "0"
                            switchFun(false)
                        }
                    }
                })
            }.show(supportFragmentManager, null)
        } else if (mItem.acceptStatus == "0") {
            val id = User.getSelf().id
            ApiService.medicalUpdateStatus(id, "open", "video", object : ProgressDialogCallBack<String>(Utils.createProgress(this@VideoAdvisorySettingActivity)) {
                override fun onSuccess(t: String?) {
                    if (Utils.parseResponseResult(t).responseCode == 0) {
                        mItem.acceptStatus = "1"
                        switchFun(true)
                    }
                }
            })
        }
    }

    /**
     * The old values are saved first because the request body is mItem itself, serialized after
     * the new values are written into it.
     */
    override fun updateMedicalInfoByType(time: String, price: String) {
        val oldLength = mItem.consultLength
        val oldPrice = mItem.price
        val oldType = mItem.type
        // Both strings must parse; for example, "30" and "9.9" become 30 and 9.9f, and a
        // non-numeric value throws before any request is sent.
        mItem.consultLength = time!!.toInt()
        mItem.price = price!!.toFloat()
        mItem.type = "video"
        val s = JSON.toJSONString(mItem)
        ApiService.updateMedicalInfoByType(s, object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            override fun onSuccess(t: String?) {
                if (Utils.parseResponseResult(t).responseCode == 0) {
                    Utils.showToast("设置成功")
                    // Posts 0 with the tag "onAdvisoryDataChange" so subscribers with that tag can
                    // reload.
                    EventBus.getDefault().post(0, "onAdvisoryDataChange")
                } else {
                    // Restores mItem so it keeps matching the server after a rejected save.
                    mItem.consultLength = oldLength
                    mItem.price = oldPrice
                    mItem.type = oldType
                }
            }

            // A failed request rolls back the same three fields, then shows the error message.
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
     * Title text, also passed to the confirmation dialog in onSwitch().
     */
    override fun getTittleString(): String = "视频咨询"
}
