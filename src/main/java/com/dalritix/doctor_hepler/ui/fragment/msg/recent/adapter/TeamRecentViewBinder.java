/*
 * Builds team session rows on top of the common binder. The avatar is always the default team
 * picture, and the digest starts from the common one. getContent adds the sender prefix first and
 * the mention mark second, so the mark ends up in front, e.g. "[有人@我]Name: hello".
 */
package com.dalritix.doctor_hepler.ui.fragment.msg.recent.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nim.uikit.business.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.RecentContactNewModel;
import com.dalritix.doctor_hepler.ui.fragment.msg.recent.RecentContactsCallback;

import java.util.Map;

/**
 * A team session row: the team's avatar, the sender's name before a message from another member,
 * and "[有人@我]" first while the session holds unread mentions of this account.
 */
public class TeamRecentViewBinder extends CommonRecentViewBinder {

    public TeamRecentViewBinder(RecentContactsCallback callback) {
        super(callback);
    }

    @Override
    protected void loadAvatar(ImageView head, RecentContact recent, RecentContactNewModel model) {
        // model is ignored, so a team row never shows a patient picture.
        ImageLoader.load(head, R.mipmap.icon_team_def_avatar);
    }

    @Override
    protected String getContent(RecentContact recent) {
        String content = super.getContent(recent);
        // No prefix for this account's own messages, an empty sender, or notification and tip
        // messages.
        String from = recent.getFromAccount();
        if (!TextUtils.isEmpty(from) && !from.equals(NIMClient.getAccount())
                && recent.getMsgType() != MsgTypeEnum.notification && recent.getMsgType() != MsgTypeEnum.tip) {
            content = UserInfoHelper.getUserDisplayName(from) + ": " + content;
        }
        Map<String, Object> extension = recent.getExtension();
        // The mark needs the SDK's mention key set to TRUE in the extension and at least one
        // unread message, so it disappears once the session is read.
        if (extension != null && Boolean.TRUE.equals(extension.get(TeamMemberAitHelper.KEY_AIT)) && recent.getUnreadCount() > 0) {
            content = "[有人@我]" + content;
        }
        return content;
    }
}
