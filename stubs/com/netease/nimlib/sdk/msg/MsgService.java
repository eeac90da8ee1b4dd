// Stand-in for the NetEase IM SDK (nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Future;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.DeleteTypeEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.QueryMySessionOption;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentSession;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, in this process, every message sent or received and the recent-session list built from
 * them, and tells MsgServiceObserve's observers of each change. There is no server: a message
 * sent is stored at once, and a message "arrives" when a caller hands it to {@link #receive}.
 */
public class MsgService {
    private static final List<IMMessage> messages = new ArrayList<>();
    private static final Map<String, RecentContact> recents = new LinkedHashMap<>();
    private static MsgAttachmentParser parser;
    private static IMMessageFilter filter;
    private static String chattingId;
    private static SessionTypeEnum chattingType;

    private static String key(String id, SessionTypeEnum type) {
        return type + "/" + id;
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser customParser) {
        parser = customParser;
    }

    public void registerIMMessageFilter(IMMessageFilter messageFilter) {
        filter = messageFilter;
    }

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        message.setDirect(MsgDirectionEnum.Out);
        message.setFromAccount(NIMClient.getAccount());
        // The message is marked success at once, and a file attachment counts as transferred with
        // no upload; the SDK uploads the file and reports the outcome only later.
        message.setStatus(MsgStatusEnum.success);
        if (message.getAttachment() instanceof FileAttachment) message.setAttachStatus(AttachStatusEnum.transferred);
        synchronized (messages) {
            if (!resend || !messages.contains(message)) messages.add(message);
        }
        MsgServiceObserve.status.emit(message);
        MsgServiceObserve.recent.emit(Collections.singletonList(updateRecent(message, false)));
        return new Future<>(null);
    }

    /**
     * A message arriving from another account: its custom attachment is parsed from its
     * attachStr with the registered parser, it is stored unless the registered filter ignores it,
     * and the receive and recent-session observers get it.
     */
    public static void receive(IMMessage message) {
        message.setDirect(MsgDirectionEnum.In);
        message.setStatus(MsgStatusEnum.unread);
        String attach = message.getAttachStr();
        if (message.getAttachment() == null && attach != null) {
            MsgAttachment attachment = null;
            if (message.getMsgType() == MsgTypeEnum.file) attachment = FileAttachment.fromJson(attach);
            else if (message.getMsgType() == MsgTypeEnum.nrtc_netcall) attachment = NetCallAttachment.fromJson(attach);
            else if (parser != null) attachment = parser.parse(attach);
            if (attachment != null) {
                message.setAttachment(attachment);
                message.setAttachStr(attach);
            }
        }
        List<IMMessage> list = Collections.singletonList(message);
        if (filter != null && filter.shouldIgnore(message)) {
            MsgServiceObserve.receive.emit(list);
            return;
        }
        synchronized (messages) {
            messages.add(message);
        }
        RecentContact contact = updateRecent(message, true);
        MsgServiceObserve.receive.emit(list);
        MsgServiceObserve.recent.emit(Collections.singletonList(contact));
    }

    public static boolean isStored(IMMessage message) {
        synchronized (messages) {
            return messages.contains(message);
        }
    }

    public static boolean isChatting(IMMessage message) {
        return message.getSessionId().equals(chattingId) && message.getSessionType() == chattingType;
    }

    private static RecentContact updateRecent(IMMessage message, boolean incoming) {
        synchronized (recents) {
            String k = key(message.getSessionId(), message.getSessionType());
            RecentContact contact = recents.remove(k);
            if (contact == null) contact = new RecentContact(message.getSessionId(), message.getSessionType());
            contact.setRecentMessage(message);
            if (incoming && !isChatting(message)) contact.setUnreadCount(contact.getUnreadCount() + 1);
            recents.put(k, contact);
            return contact;
        }
    }

    /** The session shown on screen: its arriving messages count as read. */
    public void setChattingAccount(String sessionId, SessionTypeEnum sessionType) {
        chattingId = sessionId;
        chattingType = sessionType;
        if (sessionId != null) clearUnreadCount(sessionId, sessionType);
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContact contact;
        synchronized (recents) {
            contact = recents.get(key(account, sessionType));
        }
        if (contact != null && contact.getUnreadCount() > 0) {
            contact.setUnreadCount(0);
            MsgServiceObserve.recent.emit(Collections.singletonList(contact));
        }
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new Future<>(newestFirst());
    }

    private static List<RecentContact> newestFirst() {
        List<RecentContact> list;
        synchronized (recents) {
            list = new ArrayList<>(recents.values());
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    /** The session list as the cloud would page it: sessions updated before maxTimestamp, newest first. */
    public InvocationFuture<RecentSessionList> queryMySessionList(QueryMySessionOption option) {
        // Only maxTimestamp is read from option, so no page size or lower time bound is applied,
        // and the list is built from the local recents rather than fetched from the cloud.
        List<RecentSession> sessions = new ArrayList<>();
        for (RecentContact contact : newestFirst()) {
            if (contact.getTime() < option.getMaxTimestamp()) sessions.add(new RecentSession(contact));
        }
        return new Future<>(new RecentSessionList(false, sessions));
    }

    public void deleteRecentContact(RecentContact recent) {
        deleteRecentContact(recent.getContactId(), recent.getSessionType(), DeleteTypeEnum.LOCAL, false);
    }

    /** The older form: drops the session from the local list. */
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        deleteRecentContact(account, sessionType, DeleteTypeEnum.LOCAL, false);
    }

    public void deleteRecentContact(String account, SessionTypeEnum sessionType, DeleteTypeEnum deleteType, boolean sendAck) {
        RecentContact removed;
        synchronized (recents) {
            // deleteType and sendAck are ignored, so only the local list changes, whereas the SDK
            // can also delete the session in the cloud for its remote delete types.
            removed = recents.remove(key(account, sessionType));
        }
        if (removed != null) MsgServiceObserve.recentDeleted.emit(removed);
    }

    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                IMMessage m = messages.get(i);
                if (m.getSessionId().equals(account) && m.getSessionType() == sessionType) messages.remove(i);
            }
        }
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        synchronized (messages) {
            for (IMMessage m : messages) if (uuids.contains(m.getUuid())) result.add(m);
        }
        return result;
    }

    /** Up to limit messages of the anchor's session on one side of it, in time order (asc) or newest first. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> list = around(anchor, direction, 0, limit);
        if (asc) Collections.sort(list, BY_TIME);
        return new Future<>(list);
    }

    /** History of the anchor's session back to toTime (QUERY_OLD), newest first. */
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction, boolean persist) {
        // Reads only the messages held in this process and ignores persist, whereas the SDK pulls
        // history from the server and stores it locally when persist is true.
        return new Future<>(around(anchor, direction, toTime, limit));
    }

    private static final Comparator<IMMessage> BY_TIME = (a, b) -> Long.compare(a.getTime(), b.getTime());

    private static List<IMMessage> around(IMMessage anchor, QueryDirectionEnum direction, long bound, int limit) {
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        List<IMMessage> list = new ArrayList<>();
        synchronized (messages) {
            for (IMMessage m : messages) {
                if (!m.getSessionId().equals(anchor.getSessionId()) || m.getSessionType() != anchor.getSessionType() || m.isTheSame(anchor)) continue;
                boolean side = old ? m.getTime() <= anchor.getTime() && m.getTime() >= bound
                        : m.getTime() >= anchor.getTime() && (bound <= 0 || m.getTime() <= bound);
                if (side) list.add(m);
            }
        }
        Collections.sort(list, old ? Collections.reverseOrder(BY_TIME) : BY_TIME);
        return limit > 0 && list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list;
    }

    /**
     * Fetches a file attachment's url into the SDK storage folder on a worker thread, reporting
     * progress; a file already on this device is done at once.
     */
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        // thumb is ignored, so the full file is always fetched, whereas the SDK can download just
        // a thumbnail.
        final FileAttachment file = (FileAttachment) message.getAttachment();
        final boolean[] aborted = {false};
        if (file.getPath() != null && new File(file.getPath()).exists() || file.getUrl() == null) {
            message.setAttachStatus(file.getPath() != null ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
            MsgServiceObserve.status.emit(message);
            return new Future<>(null);
        }
        message.setAttachStatus(AttachStatusEnum.transferring);
        new Thread(() -> {
            File target = new File(NIMClient.storageDir(), "file/" + message.getUuid() + "." + file.getExtension());
            try {
                target.getParentFile().mkdirs();
                URLConnection connection = new URL(file.getUrl()).openConnection();
                long total = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : file.getSize();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0 && !aborted[0]; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        MsgServiceObserve.progress.emit(new AttachmentProgress(message.getUuid(), done, total));
                    }
                }
                if (aborted[0]) {
                    target.delete();
                    return;
                }
                file.setPath(target.getPath());
                message.setAttachStatus(AttachStatusEnum.transferred);
            } catch (Exception e) {
                message.setAttachStatus(AttachStatusEnum.fail);
            }
            MsgServiceObserve.status.emit(message);
        }).start();
        return new Future<Void>(null, ResponseCode.RES_SUCCESS) {
            @Override
            public boolean abort() {
                aborted[0] = true;
                return super.abort();
            }
        };
    }
}
