/*
 * Handles the user returned after a tenant switch. A user whose needFaceIdentify is "1" is logged
 * out. Otherwise the user is saved and tenantId is posted on the "tenant_change" EventBus tag.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import org.simple.eventbus.EventBus

class HomeWorkFragment1TenantCheckedCallback(
    private val fragment: HomeWorkFragment1,
    private val tenantId: String
) : SimpleCallBack<User>() {

    override fun onSuccess(t: User?) {
        // Only the exact string "1" forces a logout. A null user or any other value falls through.
        if ("1" == t?.needFaceIdentify) {
            Utils.toast("当前用户需要重新登录")
            Entity.loginOut(fragment.requireActivity())
            return
        }
        // A null user is not saved, but the tenant_change event is still posted.
        t?.saveSelf()
        EventBus.getDefault().post(tenantId, "tenant_change")
    }

    override fun onError(e: ApiException?) {
        // A failure shows the exception message, or the fixed text when there is none.
        Utils.toast(e?.message ?: "切换失败")
    }
}
