// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.session.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.FileAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat: the session's messages (loaded from the SDK, then kept up to date by its observers),
 * a text input that sends, the actions bar (the kit's file action, then the customization's
 * actions) and the customization's actions above the input. Arguments: "account", "type"
 * (SessionTypeEnum, or "P2P"/"TEAM"), "customization".
 */
public class MessageFragment extends TFragment implements ModuleProxy {
    private static final int HISTORY_LIMIT = 100;

    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected SessionCustomization customization;
    protected Container container;
    private final List<IMMessage> items = new ArrayList<>();
    private final List<BaseAction> actions = new ArrayList<>();
    private RecyclerView messageList;
    private MsgAdapter adapter;
    private LinearLayout topBar;

    private final Observer<List<IMMessage>> incoming = messages -> {
        List<IMMessage> mine = new ArrayList<>();
        for (IMMessage m : messages) if (isMine(m) && indexOf(m) < 0) mine.add(m);
        if (!mine.isEmpty()) {
            items.addAll(mine);
            showLatest(mine);
        }
    };

    private final Observer<IMMessage> status = message -> {
        int index = indexOf(message);
        if (index >= 0) {
            items.set(index, message);
            adapter.notifyItemChanged(index);
        }
    };

    private boolean isMine(IMMessage message) {
        return sessionId != null && sessionId.equals(message.getSessionId()) && message.getSessionType() == sessionType;
    }

    private int indexOf(IMMessage message) {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isTheSame(message)) return i;
        return -1;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static SessionTypeEnum typeOf(Object type) {
        if (type instanceof SessionTypeEnum) return (SessionTypeEnum) type;
        return "TEAM".equalsIgnoreCase(String.valueOf(type)) ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        sessionId = args.getString("account");
        sessionType = typeOf(args.get("type"));
        customization = (SessionCustomization) args.getSerializable("customization");
        container = new Container(getActivity(), sessionId, sessionType, this);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        messageList = new RecyclerView(getContext());
        messageList.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        adapter = new MsgAdapter(messageList, items, container);
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (customization != null && customization.topBarActions != null && !customization.topBarActions.isEmpty()) {
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            LinearLayout top = topBar = new LinearLayout(getContext());
            scroll.addView(top);
            for (BaseAction action : customization.topBarActions) top.addView(actionView(action, false));
            root.addView(scroll);
        }

        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setId(R.id.messageActivityBottomLayout);
        bottom.setOrientation(LinearLayout.VERTICAL);
        // The input row offers only a text field, the "+" toggle for the actions bar and send,
        // whereas the kit's input panel also offers voice recording and an emoji picker.
        LinearLayout inputRow = new LinearLayout(getContext());
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        EditText input = new EditText(getContext());
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(getContext());
        more.setText("+");
        inputRow.addView(more, new LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.WRAP_CONTENT));
        Button send = new Button(getContext());
        send.setText("发送");
        inputRow.addView(send);
        bottom.addView(inputRow);

        actions.clear();
        actions.add(new FileAction());
        if (customization != null && customization.actions != null) actions.addAll(customization.actions);
        GridLayout panel = new GridLayout(getContext());
        panel.setColumnCount(4);
        panel.setVisibility(View.GONE);
        for (BaseAction action : actions) panel.addView(actionView(action, true));
        bottom.addView(panel);
        root.addView(bottom);
        if (customization != null && customization.topBarActions != null) actions.addAll(customization.topBarActions);
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setContainer(container);
            actions.get(i).setIndex(i);
        }

        more.setOnClickListener(v -> panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (TextUtils.isEmpty(text.trim()) || sessionId == null) return;
            sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text));
            input.setText("");
        });
        return root;
    }

    private View actionView(BaseAction action, boolean withIcon) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(dp(12), dp(8), dp(12), dp(8));
        if (withIcon) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(action.getIconResId());
            cell.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        }
        TextView title = new TextView(getContext());
        title.setText(action.getTitleId());
        title.setTextSize(12);
        cell.addView(title);
        cell.setOnClickListener(v -> action.onClick());
        return cell;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage(incoming, true);
        observe.observeMsgStatus(status, true);
        EventBus.getDefault().register(this);
        if (sessionId == null) return;
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, System.currentTimeMillis() + 1);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, HISTORY_LIMIT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result == null) return;
                        items.clear();
                        items.addAll(result);
                        adapter.updateShowTimeItem(items, true, true);
                        messageList.scrollToPosition(Math.max(0, items.size() - 1));
                    }
                });
    }

    private void showLatest(List<IMMessage> added) {
        adapter.updateShowTimeItem(added, false, true);
        messageList.scrollToPosition(items.size() - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(null, SessionTypeEnum.None);
    }

    @Override
    public void onDestroyView() {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage(incoming, false);
        observe.observeMsgStatus(status, false);
        EventBus.getDefault().unregister(this);
        topBar = null;
        super.onDestroyView();
    }

    /** An action the app hands in while the chat is open ("showJoinDotView"): shown with the actions above the input. */
    @Subscriber(tag = "showJoinDotView")
    public void showJoinDotView(BaseAction action) {
        action.setContainer(container);
        action.setIndex(actions.size());
        actions.add(action);
        if (topBar == null) {
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.addView(topBar = new LinearLayout(getContext()));
            ((ViewGroup) getView()).addView(scroll, 1);
        }
        topBar.addView(actionView(action, false));
    }

    /** Sends through the SDK and shows the message at the end of the list. */
    @Override
    public boolean sendMessage(IMMessage message) {
        items.add(message);
        List<IMMessage> added = new ArrayList<>();
        added.add(message);
        showLatest(added);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        return true;
    }

    private BaseAction actionOf(int requestCode) {
        int index = (requestCode >> 8) - 1;
        return index >= 0 && index < actions.size() ? actions.get(index) : null;
    }

    /** Hands a screen result to the action whose makeRequestCode made the request code. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseAction action = actionOf(requestCode);
        if (action != null) action.onActivityResult(requestCode & 0xff, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaseAction action = actionOf(requestCode);
        if (action != null && (requestCode & 0xff) == BaseAction.REQUEST_PERMISSION) action.onRequestPermissionsResult(grantResults);
    }
}
