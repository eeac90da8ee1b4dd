package com.dalritix.doctor_hepler.ui.fragment.msg.recent;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;

/**
 * The answer to MsgService.queryMySessionList: one page of the server's session list.
 */
public abstract class RequestMySessionListCallback implements RequestCallback<RecentSessionList> {
}
