/*
 * Callback used by the meeting grid to report which user's tile was tapped.
 */
package com.dalritix.doctor_hepler.nim.ui

import com.dalritix.doctor_hepler.nim.UserStatusInfo

interface OnItemClickListener {
    open fun onItemClick(userStatusInfo: UserStatusInfo);
}
