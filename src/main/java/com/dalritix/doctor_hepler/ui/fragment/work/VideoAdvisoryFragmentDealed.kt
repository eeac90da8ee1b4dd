package com.dalritix.doctor_hepler.ui.fragment.work

import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.MobileAdvisoryItem
import com.zhouyou.http.callback.ProgressDialogCallBack

class VideoAdvisoryFragmentDealed : MobileAdvisoryFragmentDealed() {
    /**
     * Requests the list with status "2". A null or empty result shows a toast and keeps the items
     * already shown.
     */
    override fun getDataFromNet() {
        ApiService2.getVideoAdvisoryList("2", object : ProgressDialogCallBack<List<MobileAdvisoryItem>>(null) {
            override fun onSuccess(t: List<MobileAdvisoryItem>?) {
                if (!t.isNullOrEmpty()) {
                    adapter.setNewData(t)
                } else {
                    Utils.showToast("暂无内容")
                }
            }
        })
    }
}
