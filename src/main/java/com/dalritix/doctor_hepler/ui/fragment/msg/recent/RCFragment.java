/*
 * Keeps the recent IM sessions in memory, sorted newest first by time, and shows them in a
 * RecyclerView built in code. onViewCreated registers the SDK observers and then asks the SDK for
 * the stored sessions. Later the observers replace or drop single entries. Every change goes
 * through refresh, which re-sorts, redraws and reports the unread total. The observers are
 * registered in onViewCreated and unregistered in onDestroyView, so they act only while the view
 * exists.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dalritix.doctor_hepler.ui.fragment.msg.recent.adapter.RecentContactAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The plain session list of the IM SDK, newest first, kept current by the SDK's observers. Taps,
 * long presses, the unread total and the end of the first load go to the callback, which is set
 * before the view is created.
 */
public class RCFragment extends TFragment {
    /**
     * Handed to RecentContactAdapter as its data, so every edit to this list is what the rows show
     * after refresh.
     */
    private final List<RecentContact> items = new ArrayList<>();
    private RecentContactsCallback callback;
    private RecentContactAdapter adapter;

    /**
     * A changed session replaces the entry with the same contact id and session type, so it is
     * never listed twice. The new entry is appended and refresh sorts it into place; an update for
     * a contact at position 3 removes that entry and adds the new one at the end.
     */
    private final Observer<List<RecentContact>> changeObserver = recents -> {
        for (RecentContact recent : recents) {
            remove(recent);
            items.add(recent);
        }
        refresh();
    };

    /** A null contact means every session was deleted. */
    private final Observer<RecentContact> deleteObserver = recent -> {
        if (recent == null) {
            items.clear();
        } else {
            remove(recent);
        }
        refresh();
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The callback must already be set here: the adapter and both binders keep this value, so
        // a later setCallback does not reach the rows.
        adapter = new RecentContactAdapter(items, callback);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers go on before the stored list is requested. A successful, non-null answer then
        // replaces items as a whole.
        registerObservers(true);
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // On failure or a null result the list stays as it is, but refresh and
                // onRecentContactsLoaded still run, so the host learns that the load ended either
                // way.
                if (code == ResponseCode.RES_SUCCESS && result != null) {
                    items.clear();
                    items.addAll(result);
                }
                refresh();
                if (callback != null) callback.onRecentContactsLoaded();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The same final observer instances are passed as at registration, which is what lets the
        // SDK remove them.
        registerObservers(false);
        super.onDestroyView();
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(changeObserver, register);
        service.observeRecentContactDeleted(deleteObserver, register);
    }

    /**
     * Contact id and session type must both match, so an entry with the same id but another
     * session type stays. Only the first match is removed.
     */
    private void remove(RecentContact recent) {
        for (int i = 0; i < items.size(); i++) {
            RecentContact item = items.get(i);
            if (item.getContactId().equals(recent.getContactId()) && item.getSessionType() == recent.getSessionType()) {
                items.remove(i);
                return;
            }
        }
    }

    private void refresh() {
        // Descending by getTime (o2 before o1): times 200, 500, 300 become 500, 300, 200.
        Collections.sort(items, (o1, o2) -> Long.compare(o2.getTime(), o1.getTime()));
        if (adapter != null) adapter.notifyDataSetChanged();
        // The total is summed over every item on each refresh and reported even when it is 0.
        int unread = 0;
        for (RecentContact item : items) unread += item.getUnreadCount();
        if (callback != null) callback.onUnreadCountChange(unread);
    }
}
