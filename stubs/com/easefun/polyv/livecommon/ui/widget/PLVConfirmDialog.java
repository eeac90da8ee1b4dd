// Stand-in for the Polyv live SDK (com.easefun.polyv), written from the app's callers.
package com.easefun.polyv.livecommon.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A confirm dialog on the layout that the subclass names. Its views are found by the framework
 * ids: android:id/title, android:id/message, android:id/button2 (left) and android:id/button1
 * (right); a view the layout leaves out is skipped.
 */
public class PLVConfirmDialog extends Dialog {
    private CharSequence title, content, leftText, rightText;
    private OnClickListener leftListener, rightListener;

    public PLVConfirmDialog(Context context) {
        super(context);
    }

    protected int layoutId() {
        return 0;
    }

    protected float dialogWidthInDp() {
        return 260f;
    }

    public PLVConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PLVConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public PLVConfirmDialog setLeftButtonText(String text) {
        leftText = text;
        return this;
    }

    public PLVConfirmDialog setLeftBtnListener(OnClickListener listener) {
        leftListener = listener;
        return this;
    }

    public PLVConfirmDialog setRightButtonText(String text) {
        rightText = text;
        return this;
    }

    public PLVConfirmDialog setRightBtnListener(OnClickListener listener) {
        rightListener = listener;
        return this;
    }

    @Override
    public void show() {
        if (layoutId() != 0) {
            setContentView(layoutId());
            bind(android.R.id.title, title, null);
            bind(android.R.id.message, content, null);
            bind(android.R.id.button2, leftText, leftListener);
            bind(android.R.id.button1, rightText, rightListener);
        }
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (dialogWidthInDp() * getContext().getResources().getDisplayMetrics().density);
        getWindow().setAttributes(params);
    }

    private void bind(int id, CharSequence text, OnClickListener listener) {
        View view = findViewById(id);
        if (view == null) return;
        if (view instanceof TextView) ((TextView) view).setText(text);
        if (listener != null) view.setOnClickListener(v -> listener.onClick(this, v));
    }

    public abstract static class OnClickListener {
        public abstract void onClick(DialogInterface dialog, View v);
    }
}
