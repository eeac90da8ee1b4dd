/*
 * Builds the about screen, which shows the installed version name, wires the top bar's back button
 * and title, and asks the server whether a newer build exists. initial runs these steps in order,
 * and the update check runs asynchronously; its callback reaches back into the fragment's view to
 * show the new-version tag. Taps on each row go through onViewClick, which switches on the tapped
 * view's id. Depending on the row, it opens a web page, starts a version check, or requests
 * storage permission and then shares the download QR.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine

import android.Manifest
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragment
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.PermissionUtils
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.AppVersion
import com.dalritix.doctor_hepler.model.ResultBase
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import com.zhouyou.http.callback.ProgressDialogCallBack

class AboutFragment : BaseFragment() {
    // Set by AboutFragment_ViewBinding; the screen itself finds its views by id.
    @JvmField var mTopBar: QMUITopBarLayout? = null
    @JvmField var mVersion: TextView? = null
    @JvmField var phoneView: TextView? = null
    @JvmField var newVersion: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_about
    }

    override fun canDragBack(): Boolean {
        return true
    }

    /**
     * The version check is sent before the click listeners are set. Its result is handled later in
     * a callback that looks up its views through the fragment's current view, not this parameter.
     */
    override fun initial(view: View) {
        initTopBar(view)
        setVersionText(view)
        checkUpdate()
        onViewClick(view)
        setOnclick(view)
    }

    private fun setVersionText(view: View){
        // The label is "Version " followed by the name that Utils.getVersionName reads for
        // mActivity.
        view.findViewById<TextView>(R.id.version).setText("Version ${Utils.getVersionName(mActivity)}")
    }

    private fun setOnclick(view: View) {
        // Each listener passes the tapped view itself, so onViewClick can choose its action by
        // that view's id.
        view.findViewById<View>(R.id.ll_check_update).setOnClickListener { onViewClick(it) }
        view.findViewById<View>(R.id.share).setOnClickListener { onViewClick(it) }
        view.findViewById<View>(R.id.privacy_protocol).setOnClickListener { onViewClick(it) }
        view.findViewById<View>(R.id.server_protocol).setOnClickListener { onViewClick(it) }
        view.findViewById<View>(R.id.use_protocol).setOnClickListener { onViewClick(it) }
        view.findViewById<View>(R.id.serverPrice).setOnClickListener { onViewClick(it) }
    }

    private fun initTopBar(view: View) {
        val mTopBar = view.findViewById<QMUITopBarLayout>(R.id.top_bar)
        // The null check lets a layout without a top_bar still load. The back button pops this
        // fragment off the back stack.
        if (mTopBar!=null){
            mTopBar.addLeftBackImageButton().setOnClickListener { popBackStack() }
            mTopBar.setTitle(getString(R.string.section9))
        }
    }

    /**
     * The when has no else branch, so ids not listed here do nothing.
     */
    fun onViewClick(view: View) {
        when (view.getId()) {
            R.id.ll_check_update -> IntentHelper.checkVersion(mActivity, true)
            R.id.privacy_protocol -> AgentWebActivity.start(mActivity, "https://portal.example/base/privacy_agreement.html", "隐私政策")
            R.id.server_protocol -> AgentWebActivity.start(mActivity, "https://portal.example/base/service_agreement.html", "服务协议")
            // The price page takes its address from Api.SERVICE_OFFER and is started with context
            // rather than mActivity.
            R.id.serverPrice -> AgentWebActivity.start(context, Api.SERVICE_OFFER, "服务报价")
            R.id.use_protocol -> AgentWebActivity.start(mActivity, "https://portal.example/base/share_agreement.html", "领医钱包使用协议")
            // Both storage read and write permissions are requested. The first lambda runs when
            // they are granted, and the second shows a toast when they are denied.
            R.id.share ->
                PermissionUtils.requestPermissions(this,arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        {
                                shareDownApk()
                        },{
                                Utils.toast("没有访问存储权限权限 无法分享")
                        })
        }
    }

    private fun shareDownApk() {
        IntentHelper.shareDownloadQr(context)
    }

    /**
     * 检查app新版本
     */
    private fun checkUpdate() {
        // The progress callback is built with null in place of a dialog.
        ApiService.checkUpdate("android", object : ProgressDialogCallBack<String?>(null) {
            override fun onSuccess(t: String?) {
                // The TypeToken keeps the generic ResultBase<AppVersion> type at runtime so Gson
                // can fill responseBody with the server's version.
                val appVersion = Gson().fromJson<ResultBase<AppVersion>>(t, object : TypeToken<ResultBase<AppVersion>>() {}.type).responseBody
                // For example, a server versionCode of 12 against an installed 11 shows the tag,
                // while an equal or lower code leaves it as the layout set it.
                if (appVersion.versionCode > Utils.getVersionCode(mActivity)) {
                    // The safe calls skip the update when the view has been destroyed or the tag
                    // is missing.
                    this@AboutFragment.view?.findViewById<QMUIRoundButton>(R.id.new_tag)?.visibility = View.VISIBLE
                }
            }
        })
    }
}
