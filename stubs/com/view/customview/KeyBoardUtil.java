// Stand-in for the custom keyboard helper com.view.customview.KeyBoardUtil, written from the app's callers.
package com.view.customview;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.simple.eventbus.EventBus;

/**
 * Shows a keyboard built from an XML keyboard resource at the end of the given container and types
 * into the EditText it is attached to, in place of the system input method; its done key is posted
 * on the event bus as "EventKeyBoardOK" with the text.
 */
public class KeyBoardUtil {
    public EditText mEditText;
    private final Activity activity;
    private final ViewGroup container;

    public KeyBoardUtil(Activity activity, int xmlKeyboardId, boolean isNumber, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        KeyboardView view = new KeyboardView(activity, null);
        view.setKeyboard(new Keyboard(activity, xmlKeyboardId));
        view.setPreviewEnabled(false);
        view.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                if (mEditText == null) return;
                Editable text = mEditText.getText();
                int start = Math.max(0, mEditText.getSelectionStart());
                int end = Math.max(start, mEditText.getSelectionEnd());
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (end > start) text.delete(start, end);
                    else if (start > 0) text.delete(start - 1, start);
                } else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == Keyboard.KEYCODE_CANCEL) {
                    hide();
                    // Screens that use the keyboard hear its done key on the bus, tagged "EventKeyBoardOK".
                    if (primaryCode == Keyboard.KEYCODE_DONE) EventBus.getDefault().post(text.toString(), "EventKeyBoardOK");
                } else if (primaryCode > 0) {
                    text.replace(start, end, String.valueOf((char) primaryCode));
                }
            }

            @Override
            public void onText(CharSequence t) {
                if (mEditText == null) return;
                int start = Math.max(0, mEditText.getSelectionStart());
                int end = Math.max(start, mEditText.getSelectionEnd());
                mEditText.getText().replace(start, end, t);
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
        if (container != null) container.addView(view);
    }

    /** Types into editText from now on, keeps the system keyboard away from it and shows this one. */
    public void attachTo(EditText editText) {
        mEditText = editText;
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (container != null) container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (container != null) container.setVisibility(View.GONE);
    }
}
