/*
 * Shows the consultation settings screen: it loads the current user's ServiceSetting through
 * ApiService, keeps it in sps, and fills each consultation row with its price and duration. A
 * row's selected state doubles as a permission flag. setViewStatus marks rows selected only for
 * permitted roles, and the shared click listener refuses unselected rows. Otherwise it opens the
 * matching settings screen with the loaded sub-setting. An EventBus message tagged
 * "onAdvisoryDataChange" redraws the rows from the sps already loaded.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.ServiceSetting
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import org.simple.eventbus.Subscriber

class ServerPackageSettingActivity : BaseActivity() {
    /**
     * Null until findUserMedicalList succeeds; while null, clicks on permitted rows do nothing and
     * the row texts stay unfilled.
     */
    var sps: ServiceSetting? = null
    private val clickListener = View.OnClickListener {
        // isSelected is the permission flag set by setViewStatus, not a visual selection toggle.
        if (!it.isSelected) {
            Utils.showToast("此账号无此权限")
            return@OnClickListener
        }
        // Inside apply, image, medicalPhone and medicalVideo resolve on the loaded ServiceSetting,
        // which is why the activity is referenced with a labelled this.
        sps?.apply {
            when (it.id) {
                R.id.picAndTextAdvisoryLayout -> {
                    PicAndTextAdvisorySettingActivity.start(this@ServerPackageSettingActivity, image)
                }
                R.id.mobileAdvisoryLayout -> {
                    MobileAdvisoySettingActivity.start(this@ServerPackageSettingActivity, medicalPhone)
                }
                R.id.videoAdvisoryLayout -> {
                    VideoAdvisorySettingActivity.start(this@ServerPackageSettingActivity, medicalVideo)
                }
                R.id.serverPackageLayout -> {
                    // The server package list opens without any of the loaded sps data.
                    startActivity(Intent(this@ServerPackageSettingActivity, ServerPackageListActivity::class.java))
                }
            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<QMUITopBarLayout>(R.id.toolbarInServerSetting).setTitle("咨询设置")
        findViewById<QMUITopBarLayout>(R.id.toolbarInServerSetting).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.picAndTextAdvisoryLayout).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.mobileAdvisoryLayout).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.videoAdvisoryLayout).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.serverPackageLayout).setOnClickListener(clickListener)
        //暂未开放的功能
        findViewById<LinearLayout>(R.id.greenWayLayout).setOnClickListener {
            Utils.showToast("暂未开放功能")
        }
        findViewById<LinearLayout>(R.id.currentAdvisoryLayout).setOnClickListener {
            Utils.showToast("暂未开放功能")
        }
        // Flags are set before the request starts, so clicks made while loading are already gated.
        setViewStatus()
        consultSetting()
    }

    private fun setViewStatus() {
        // These two rows are never selected, but their own listeners above show a toast instead of
        // the shared listener's permission message.
        findViewById<LinearLayout>(R.id.greenWayLayout).isSelected = false
        findViewById<LinearLayout>(R.id.currentAdvisoryLayout).isSelected = false
        findViewById<LinearLayout>(R.id.picAndTextAdvisoryLayout).isSelected = hasPermission()
        findViewById<LinearLayout>(R.id.serverPackageLayout).isSelected = hasPermission()
        findViewById<LinearLayout>(R.id.mobileAdvisoryLayout).isSelected = hasPermission()
        findViewById<LinearLayout>(R.id.videoAdvisoryLayout).isSelected = hasPermission()
    }

    /**
     * True only when Entity reports the user as none of assistant, pharmacist or nurse.
     */
    private fun hasPermission() = !Entity.isAssistant() && !Entity.isPharmacist() && !Entity.isNurse()

    fun initView() {
        sps?.image?.apply {
            // For example, price 30 and consultLength 15 render as "30元/15分钟"; without permission
            // the text is blanked, and a null sub-setting leaves its text view untouched.
            findViewById<TextView>(R.id.picAndTextAdvisoryText).text = if (hasPermission()) "${price}元/${consultLength}分钟" else ""
        }
        sps?.medicalPhone?.apply {
            findViewById<TextView>(R.id.mobileAdvisoryText).text = if (hasPermission()) "${price}元/${consultLength}分钟" else ""
        }
        sps?.medicalVideo?.apply {
            findViewById<TextView>(R.id.viddeoAdvisoryText).text = if (hasPermission()) "${price}元/${consultLength}分钟" else ""
        }
    }

    @Subscriber(tag = "onAdvisoryDataChange")
    fun onAdvisoryDataChange(pos: Int) {
        initView()
    }

    private fun consultSetting() {
        val id = User.getSelf().id
        val d = Utils.createProgress(this)
        ApiService.findUserMedicalList(id, object : ProgressDialogCallBack<ServiceSetting>(d) {
            override fun onSuccess(serviceSetting: ServiceSetting) {
                // sps must be stored before initView, since initView reads only the field.
                sps = serviceSetting
                initView()
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // The elvis return exits before the toast when the exception or its message is
                // null.
                Toast.makeText(this@ServerPackageSettingActivity, e?.message ?: return, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_server_package_setting
}
