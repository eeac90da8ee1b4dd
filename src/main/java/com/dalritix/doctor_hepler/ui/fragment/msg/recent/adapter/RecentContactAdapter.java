/*
 * Draws every session row through one layout and hands each holder to one of two binders, picked
 * by session type. Both binders share the callback given to the constructor.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg.recent.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.ui.fragment.msg.recent.RecentContactsCallback;

import java.util.List;

/**
 * The session list as one adapter: team sessions are drawn as TeamRecentViewBinder draws them,
 * all others as CommonRecentViewBinder does.
 */
public class RecentContactAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {
    private final CommonRecentViewBinder common;
    private final TeamRecentViewBinder team;

    /**
     * The list passed in becomes the adapter's data, so RCFragment's items are what it shows.
     */
    public RecentContactAdapter(List<RecentContact> data, RecentContactsCallback callback) {
        super(R.layout.nim_recent_contact_list_item, data);
        common = new CommonRecentViewBinder(callback);
        team = new TeamRecentViewBinder(callback);
    }

    /**
     * Team sessions go to the team binder; every other session type goes to the common binder.
     */
    @Override
    protected void convert(BaseViewHolder helper, RecentContact item) {
        (item.getSessionType() == SessionTypeEnum.Team ? team : common).bind(helper, item);
    }
}
