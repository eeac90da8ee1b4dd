/*
 * Runs after the server confirms that accepting sign requests was switched on or off. It copies
 * the new state into the locally saved user and then refreshes the fragment's online status.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack

class HomeWorkFragment1ChangeOnlineServerCallback(
    private val isOpen: Boolean,
    private val fragment: HomeWorkFragment1
) : ProgressDialogCallBack<String>(null) {
    override fun onSuccess(t: String?) {
        val result = Utils.parseResponseResult(t)
        // Any nonzero code leaves the stored status unchanged.
        if (result.responseCode == 0) {
            val self = User.getSelf()
            // If there is no saved user or no medical status, the reply is dropped and the view is
            // not refreshed.
            if (self != null && self.userMedicalStatus != null) {
                // The state is stored as a string: isOpen true saves "1" and false saves "0".
                self.userMedicalStatus.acceptSignStatus = if (isOpen) "1" else "0"
                self.saveSelf()
                fragment.onlineStatus()
            }
        }
    }
}
