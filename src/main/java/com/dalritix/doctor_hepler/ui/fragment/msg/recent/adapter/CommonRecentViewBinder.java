package com.dalritix.doctor_hepler.ui.fragment.msg.recent.adapter;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.RecentContactNewModel;
import com.dalritix.doctor_hepler.ui.fragment.msg.recent.RecentContactsCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One session row: avatar, name, digest of the last message, its time and the unread count. A tap
 * goes to the callback's onItemClick, a long press to onItemLongClick. The patient's name, sex and
 * picture come from the session model whose imSessionId is the contact.
 */
public class CommonRecentViewBinder extends ItemViewBinder<RecentContact, CommonRecentViewBinder.ViewHolder> {
    protected final RecentContactsCallback callback;

    public CommonRecentViewBinder(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.nim_recent_contact_list_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, RecentContact recent) {
        bind(holder, recent);
    }

    /** Fills a row; RecentContactAdapter binds its rows here too. */
    void bind(RecyclerView.ViewHolder holder, RecentContact recent) {
        View itemView = holder.itemView;
        RecentContactNewModel model = Entity.getRecentContact(recent.getContactId());
        ImageView head = itemView.findViewById(R.id.img_head);
        loadAvatar(head, recent, model);
        String name = model != null && !TextUtils.isEmpty(model.patientName) ? model.patientName
                : UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType());
        ((TextView) itemView.findViewById(R.id.tv_nickname)).setText(name);
        ((TextView) itemView.findViewById(R.id.tv_message)).setText(getContent(recent));
        ((TextView) itemView.findViewById(R.id.tv_date_time)).setText(recent.getTime() > 0 ? timeText(recent.getTime()) : "");
        TextView unread = itemView.findViewById(R.id.unread_number_tip);
        int count = recent.getUnreadCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));

        itemView.setOnClickListener(v -> {
            if (callback != null) callback.onItemClick(recent);
        });
        itemView.setOnLongClickListener(v -> {
            if (callback != null) callback.onItemLongClick(recent, holder.getAdapterPosition());
            return true;
        });
    }

    protected void loadAvatar(ImageView head, RecentContact recent, RecentContactNewModel model) {
        if (model != null) {
            ImageLoader.loadPatientAvatar(head, model.patientSex, model.patientIcon);
        } else {
            ImageLoader.load(head, R.mipmap.icon_patient_def);
        }
    }

    /**
     * The digest the callback gives for the attachment (or call), else the tip text, else the
     * text of a text message, else the SDK's label for the message type.
     */
    protected String getContent(RecentContact recent) {
        if (callback != null) {
            String digest = callback.getDigestOfAttachment(recent, recent.getAttachment());
            if (digest != null) return digest;
            if (recent.getMsgType() == MsgTypeEnum.tip) {
                digest = callback.getDigestOfTipMsg(recent);
                if (digest != null) return digest;
            }
        }
        if (recent.getMsgType() == MsgTypeEnum.text || recent.getMsgType() == MsgTypeEnum.tip
                || recent.getMsgType() == MsgTypeEnum.undef) {
            return recent.getContent();
        }
        return recent.getMsgType().getSendMessageTip();
    }

    /** "HH:mm" for today, "昨天" for yesterday, else "MM-dd", or "yyyy-MM-dd" in another year. */
    static String timeText(long time) {
        long now = System.currentTimeMillis();
        if (DateUtils.isToday(time)) return format("HH:mm", time);
        if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) return "昨天";
        return format(format("yyyy", time).equals(format("yyyy", now)) ? "MM-dd" : "yyyy-MM-dd", time);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
