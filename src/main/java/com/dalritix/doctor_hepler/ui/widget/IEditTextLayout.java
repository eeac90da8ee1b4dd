/*
 * Wraps one EditText that fills the frame. Text, listeners and the hint from the layout's
 * android:hint all go to that child. In intercept mode the frame takes every touch itself, and the
 * EditText cannot gain focus.
 */
package com.dalritix.doctor_hepler.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A multi-line text box (its android:hint shown in the box). With setIsIntercept(true) the box
 * takes no typing: a tap goes to the layout's own click listener, which picks the text elsewhere.
 */
public class IEditTextLayout extends FrameLayout {

    private final EditText mEditText;
    private boolean mIsIntercept;

    public IEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        mEditText.setBackground(null);
        mEditText.setTextSize(14);
        // Only android:hint is read from the layout attributes, and the array is recycled right
        // after.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        mEditText.setHint(a.getText(0));
        a.recycle();
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
        // Puts the cursor at the end of the new text.
        mEditText.setSelection(mEditText.length());
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void setIsIntercept(boolean isIntercept) {
        mIsIntercept = isIntercept;
        // Focus is switched off as well as touches, so the box cannot be reached by keyboard
        // navigation either.
        mEditText.setFocusable(!isIntercept);
        mEditText.setFocusableInTouchMode(!isIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true from the first down event takes the whole gesture, so the EditText
        // receives none of it.
        return mIsIntercept || super.onInterceptTouchEvent(ev);
    }
}
