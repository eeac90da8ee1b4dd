/*
 * Shows video advisory items by reusing the mobile advisory list fragment and overriding two
 * steps: loading fetches the video list and fills the inherited adapter, and handling an item
 * stores it in a static field of MobileAdvisoryHandleActivity before launching
 * VideoAdvisoryHandleActivity.
 */
package com.dalritix.doctor_hepler.ui.fragment.work

import android.content.Intent
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.MobileAdvisoryItem
import com.dalritix.doctor_hepler.ui.activity.MobileAdvisoryHandleActivity
import com.dalritix.doctor_hepler.ui.activity.VideoAdvisoryHandleActivity
import com.zhouyou.http.callback.ProgressDialogCallBack

class VideoAdvisoryFragmentDealing : MobileAdvisoryFragmentDealing() {

    override fun onHandle(item: Any) {
        // The cast throws if the item is not a MobileAdvisoryItem, and the static field is set
        // before startActivity.
        MobileAdvisoryHandleActivity.mobileAdvisoryItem = item as MobileAdvisoryItem
        startActivity(Intent(context, VideoAdvisoryHandleActivity::class.java))
    }

    override fun getDataFromNet() {
        // Only onSuccess is overridden, so failures fall to the callback's default handling.
        ApiService2.getVideoAdvisoryList("1", object : ProgressDialogCallBack<List<MobileAdvisoryItem>>(null) {
            override fun onSuccess(t: List<MobileAdvisoryItem>?) {
                // A null or empty list leaves the adapter's previous rows in place and only shows
                // a toast.
                if (!t.isNullOrEmpty()) {
                    adapter.setNewData(t)
                } else {
                    Utils.showToast("暂无内容")
                }
            }
        })
    }

}
