package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.widget.Switch
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.AdvisoryPriceAndTimeItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.dialog.AdvisoryNoticeDialog
import com.dalritix.doctor_hepler.ui.dialog.AdvisoryTimeAndPriceSettingDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import org.jetbrains.anko.startActivity
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Settings of one consultation service: whether it is accepted, and its length and price. This
 * class is the picture-and-text service (type 0: length set in hours, kept in minutes like the
 * other services); the phone and video screens extend it and override the hooks.
 */
open class PicAndTextAdvisorySettingActivity : BaseToolbarActivity() {

    /** The AdvisoryTimeAndPriceSettingDialog type: 0 hours, 1 and 2 minutes. */
    open var type: Int = 0

    /** The item handed over by start(), read once; a screen restored without it reads the intent's copy. */
    open val mItem: AdvisoryPriceAndTimeItem by lazy {
        storedItem() ?: itemFromIntent()
    }

    /** The copy of the item that start() put in the launching intent. */
    protected fun itemFromIntent(): AdvisoryPriceAndTimeItem =
            JSON.parseObject(intent.getStringExtra(EXTRA_ITEM), AdvisoryPriceAndTimeItem::class.java)

    open fun getTittleString(): String = "图文咨询"

    /** The length shown, in the unit of [type]. */
    open fun getTimeText(): String = (mItem.consultLength / 60).toString()

    override fun getLayoutId(): Int = R.layout.activity_advisory_setting

    override fun initView() {
        hideEmptyView()
        setTitle(getTittleString())
        findViewById<TextView>(R.id.advisorySwitchTitle).text = "开启${getTittleString()}"
        findViewById<Switch>(R.id.advisorySwitch).setOnClickListener {
            // The switch shows the server's state only: undo the tap until the request is done.
            switchFun(mItem.acceptStatus == "1")
            onSwitch()
        }
        findViewById<TextView>(R.id.advisoryTimeAndPrice).setOnClickListener {
            AdvisoryTimeAndPriceSettingDialog(getTittleString(), type) { time, price ->
                updateMedicalInfoByType(time, price)
            }.show(supportFragmentManager, null)
        }
    }

    override fun initData() {
        showItem()
    }

    private fun showItem() {
        switchFun(mItem.acceptStatus == "1")
        val unit = if (type == 0) "小时" else "分钟"
        findViewById<TextView>(R.id.advisoryTimeAndPrice).text = "${mItem.price}元/${getTimeText()}$unit"
    }

    fun switchFun(open: Boolean) {
        findViewById<Switch>(R.id.advisorySwitch).isChecked = open
    }

    /** Opens the service at once; closing asks first. The state changes when the server returns code 0. */
    open fun onSwitch() {
        val close = mItem.acceptStatus == "1"
        val update = {
            ApiService.medicalUpdateStatus(User.getSelf().id, if (close) "close" else "open", "image",
                object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                    override fun onSuccess(t: String?) {
                        if (Utils.parseResponseResult(t).responseCode == 0) {
                            mItem.acceptStatus = if (close) "0" else "1"
                            switchFun(!close)
                        }
                    }
                })
        }
        if (close) {
            AdvisoryNoticeDialog(getTittleString()) { update() }.show(supportFragmentManager, null)
        } else {
            update()
        }
    }

    /** Saves length (hours here) and price; listeners refresh on "onAdvisoryDataChange". */
    open fun updateMedicalInfoByType(time: String, price: String) {
        val oldLength = mItem.consultLength
        val oldPrice = mItem.price
        val oldType = mItem.type
        mItem.consultLength = time.toInt() * 60
        mItem.price = price.toFloat()
        mItem.type = "image"
        ApiService.updateMedicalInfoByType(JSON.toJSONString(mItem), object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            override fun onSuccess(t: String?) {
                if (Utils.parseResponseResult(t).responseCode == 0) {
                    Utils.showToast("设置成功")
                    EventBus.getDefault().post(0, "onAdvisoryDataChange")
                } else {
                    mItem.consultLength = oldLength
                    mItem.price = oldPrice
                    mItem.type = oldType
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                mItem.consultLength = oldLength
                mItem.price = oldPrice
                mItem.type = oldType
                Utils.showToast(e?.message)
            }
        })
    }

    @Subscriber(tag = "onAdvisoryDataChange")
    fun onAdvisoryDataChange(pos: Int) {
        showItem()
    }

    companion object {
        // Item handed over by start() before the activity is launched
        lateinit var advisoryItem: AdvisoryPriceAndTimeItem
        const val EXTRA_ITEM = "advisory_item"
        private fun storedItem(): AdvisoryPriceAndTimeItem? =
                if (::advisoryItem.isInitialized) advisoryItem else null

        fun start(context: Context, advisoryItem: AdvisoryPriceAndTimeItem) {
            this.advisoryItem = advisoryItem
            context.startActivity<PicAndTextAdvisorySettingActivity>(EXTRA_ITEM to JSON.toJSONString(advisoryItem))
        }
    }
}
