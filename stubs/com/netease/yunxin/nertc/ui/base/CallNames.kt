// Stand-in for the NERtc call kit (com.netease.yunxin.nertc), written from the app's callers.
package com.netease.yunxin.nertc.ui.base

import com.netease.nim.uikit.business.uinfo.UserInfoHelper

/** The name to show for an account: its user card's, else the account. */
fun fetchNickname(accId: String, callback: (String) -> Unit) {
    callback(UserInfoHelper.getUserDisplayName(accId) ?: accId)
}

@JvmName("fetchNicknameOf")
fun String.fetchNickname(callback: (String) -> Unit) = fetchNickname(this, callback)

/** No team cards are kept apart from user cards, so a member shows under its display name. */
fun fetchNicknameByTeam(accId: String, teamId: String, callback: (String) -> Unit) = fetchNickname(accId, callback)

fun currentUserIsCaller(param: CallParam): Boolean = !param.isCalled
