// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the message list: time, the sender's avatar and a bubble holding the subclass's
 * content layout. The app's holders fill the content; received messages sit left, sent ones
 * right, middle items (tips) centred without avatar or bubble.
 */
public abstract class MsgViewHolderBase {
    /** leftBackground/rightBackground value for the kit's plain bubble. */
    protected static final int DEFAULT_BUBBLE = -1;

    protected Context context;
    protected View view;
    protected IMMessage message;
    protected FrameLayout contentContainer;
    private TextView timeView;
    private TextView avatarView;
    private LinearLayout row;

    /**
     * This stub ignores the adapter argument, unlike the kit's holder, which keeps the adapter it
     * is given for its subclasses to use.
     */
    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected boolean onItemLongClick() {
        return false;
    }

    protected int leftBackground() {
        return DEFAULT_BUBBLE;
    }

    protected int rightBackground() {
        return DEFAULT_BUBBLE;
    }

    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** Builds the row once (the adapter calls this); the content layout is inflated into the bubble. */
    public View create(ViewGroup parent) {
        context = parent.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(12), dp(6), dp(12), dp(6));
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextSize(12);
        timeView.setTextColor(Color.GRAY);
        root.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row = new LinearLayout(context);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The avatar here is a coloured circle holding the first character of the sender's display
        // name, where the kit shows the sender's avatar picture.
        avatarView = new TextView(context);
        avatarView.setGravity(Gravity.CENTER);
        avatarView.setTextColor(Color.WHITE);
        GradientDrawable avatarShape = new GradientDrawable();
        avatarShape.setShape(GradientDrawable.OVAL);
        avatarShape.setColor(Color.rgb(0x4A, 0x90, 0xE2));
        avatarView.setBackground(avatarShape);
        contentContainer = new FrameLayout(context);
        LinearLayout.LayoutParams bubble = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubble.setMargins(dp(8), 0, dp(8), 0);
        row.addView(contentContainer, bubble);
        view = root;
        if (getContentResId() != 0) LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        contentContainer.setOnClickListener(v -> onItemClick());
        contentContainer.setOnLongClickListener(v -> onItemLongClick());
        avatarView.setOnClickListener(v -> {
            SessionEventListener listener = NimUIKitImpl.getSessionListener();
            if (listener != null) listener.onAvatarClicked(context, message);
        });
        avatarView.setOnLongClickListener(v -> {
            SessionEventListener listener = NimUIKitImpl.getSessionListener();
            if (listener != null) listener.onAvatarLongClicked(context, message);
            return listener != null;
        });
        inflateContentView();
        return root;
    }

    /** Shows the message in the row, with its time above when showTime, then lets the subclass bind. */
    public void bind(IMMessage msg, boolean showTime) {
        message = msg;
        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // Every shown time uses one fixed "yyyy-MM-dd HH:mm" pattern in this stub, unlike the kit,
        // which shortens times by how recent they are.
        timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(msg.getTime())));
        row.removeView(avatarView);
        boolean middle = isMiddleItem();
        boolean received = isReceivedMessage();
        if (middle) {
            row.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            String name = UserInfoHelper.getUserDisplayName(msg.getFromAccount());
            avatarView.setText(name == null || name.isEmpty() ? "" : name.substring(0, 1));
            row.addView(avatarView, received ? 0 : 1, new LinearLayout.LayoutParams(dp(40), dp(40)));
            row.setGravity(received ? Gravity.START : Gravity.END);
        }
        int background = middle ? 0 : received ? leftBackground() : rightBackground();
        if (background == DEFAULT_BUBBLE) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dp(8));
            shape.setColor(received ? Color.WHITE : Color.rgb(0xCD, 0xE8, 0xFF));
            contentContainer.setBackground(shape);
        } else if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }
        bindContentView();
    }
}
