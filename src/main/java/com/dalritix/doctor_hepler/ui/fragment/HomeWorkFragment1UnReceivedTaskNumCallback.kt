/*
 * Picks one task type from the unreceived task counts and hands it to CallbackZ. It passes null
 * when there is no match or the request fails.
 */
package com.dalritix.doctor_hepler.ui.fragment

import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.model.TaskTypeNum
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class HomeWorkFragment1UnReceivedTaskNumCallback(
    private val callbackZ: CallbackZ
) : ProgressDialogCallBack<List<TaskTypeNum>>(null) {

    /**
     * Example: entries with sort 2 and num 0, and sort 5 and num 3, yield the sort 5 entry. A null
     * num counts as zero, and an empty list gives null.
     */
    override fun onSuccess(arr: List<TaskTypeNum>) {
        // first task type, in sort order, that still has unreceived tasks
        callbackZ.call(
            arr
                .sortedWith(HomeWorkFragment1TaskTypeSortComparator())
                .firstOrNull { (it.num ?: 0) > 0 }
        )
    }

    /**
     * Errors are also reported as null, so the caller cannot tell them apart from a list with no
     * pending tasks.
     */
    override fun onError(e: ApiException?) {
        callbackZ.call(null)
    }
}
