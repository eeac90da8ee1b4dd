// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.session.module.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFile;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.business.session.viewholder.VideoCallMsgViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The message list: each message gets the holder the app registered for its attachment (tips the
 * tip holder, files and call records the kit's own), text and the rest the text holder.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.ItemHolder> {
    /** A time line shows above a message sent this long after the last one that showed it. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    private final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();
    private final Set<String> timedItems = new HashSet<>();
    private IMMessage lastTimed;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        ItemHolder(View itemView, MsgViewHolderBase holder) {
            super(itemView);
            this.holder = holder;
        }
    }

    private static Class<? extends MsgViewHolderBase> holderOf(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (message.getMsgType() == MsgTypeEnum.tip) {
            return NimUIKitImpl.getTipViewHolder() != null ? NimUIKitImpl.getTipViewHolder() : MsgViewHolderText.class;
        }
        if (attachment instanceof FileAttachment) return MsgViewHolderFile.class;
        if (attachment instanceof NetCallAttachment) return VideoCallMsgViewHolder.class;
        Class<? extends MsgViewHolderBase> registered = attachment == null ? null : NimUIKitImpl.getViewHolder(attachment);
        return registered != null ? registered : MsgViewHolderText.class;
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = holderOf(getItem(position));
        int index = holderTypes.indexOf(type);
        if (index < 0) {
            holderTypes.add(type);
            index = holderTypes.size() - 1;
        }
        return index;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            MsgViewHolderBase holder = holderTypes.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            return new ItemHolder(holder.create(parent), holder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderTypes.get(viewType), e);
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int position) {
        IMMessage message = getItem(position);
        itemHolder.holder.bind(message, timedItems.contains(message.getUuid()));
    }

    /**
     * Works out which of the items show the time above them. fromStart recounts from the first
     * item; otherwise the items continue after those already counted. update redraws the list.
     */
    public void updateShowTimeItem(List<IMMessage> items, boolean fromStart, boolean update) {
        if (fromStart) {
            timedItems.clear();
            lastTimed = null;
        }
        for (IMMessage message : items) {
            if (lastTimed == null || message.getTime() - lastTimed.getTime() >= TIME_GAP) {
                timedItems.add(message.getUuid());
                lastTimed = message;
            }
        }
        if (update) notifyDataSetChanged();
    }
}
