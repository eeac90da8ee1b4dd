/*
 * Loads the keyboard layout once in the constructor. It relabels the bottom-left key from
 * xnkv_type and clears the delete key's label when an icon replaces it. onDraw lets KeyboardView
 * draw every key first, then paints the custom backgrounds, the bottom-left label and the delete
 * icon over the two corner keys. The view is its own action listener: onKey turns each key code
 * into a code-and-text pair for the OnNumberKeyboardListener, while presses, releases, text and
 * swipes are ignored.
 */
package com.renvevia.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * On-screen number keyboard (xml/keyboard_number): digits 0-9, a bottom-left key and a delete
 * key. xnkv_type picks the bottom-left key: number (blank), digit (".") or idcard ("X");
 * xnkv_blKeyBackground, xnkv_brKeyBackground and xnkv_brKeyDrawable(+Width/Height) style the two
 * bottom corner keys. Presses go to the OnNumberKeyboardListener.
 */
public class RenveViaView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    /**
     * These are compared with each key's first code from the keyboard XML. They are negative,
     * unlike the character codes that the digit keys carry.
     */
    public static final int KEYCODE_BOTTOM_LEFT = -11;
    public static final int KEYCODE_DELETE = -12;
    /** xnkv_type values. */
    public static final int TYPE_NUMBER = 0, TYPE_DIGIT = 1, TYPE_IDCARD = 2;

    /**
     * Each of these is null when its attribute is not set, and every draw step checks for that.
     */
    private final Drawable mBlKeyBackground, mBrKeyBackground, mBrKeyDrawable;
    /**
     * -1 when unset, which means the drawable's own size is used.
     */
    private final int mBrKeyDrawableWidth, mBrKeyDrawableHeight;
    /**
     * Draws the bottom-left label again over its custom background, which covers the label
     * KeyboardView drew.
     */
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mBlLabel;
    private OnNumberKeyboardListener mListener;

    public RenveViaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RenveViaView);
        int type = a.getInt(R.styleable.RenveViaView_xnkv_type, TYPE_NUMBER);
        mBlKeyBackground = a.getDrawable(R.styleable.RenveViaView_xnkv_blKeyBackground);
        mBrKeyBackground = a.getDrawable(R.styleable.RenveViaView_xnkv_brKeyBackground);
        mBrKeyDrawable = a.getDrawable(R.styleable.RenveViaView_xnkv_brKeyDrawable);
        mBrKeyDrawableWidth = a.getDimensionPixelSize(R.styleable.RenveViaView_xnkv_brKeyDrawableWidth, -1);
        mBrKeyDrawableHeight = a.getDimensionPixelSize(R.styleable.RenveViaView_xnkv_brKeyDrawableHeight, -1);
        mLabelPaint.setColor(a.getColor(R.styleable.RenveViaView_android_keyTextColor, Color.BLACK));
        // Falls back to 24sp.
        mLabelPaint.setTextSize(a.getDimension(R.styleable.RenveViaView_android_keyTextSize,
                24 * getResources().getDisplayMetrics().scaledDensity));
        a.recycle();
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        // An unknown type gets the blank label, as TYPE_NUMBER does.
        mBlLabel = type == TYPE_DIGIT ? "." : type == TYPE_IDCARD ? "X" : "";

        Keyboard keyboard = new Keyboard(context, R.xml.keyboard_number);
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] == KEYCODE_BOTTOM_LEFT) {
                key.label = mBlLabel;
            } else if (key.codes[0] == KEYCODE_DELETE && mBrKeyDrawable != null) {
                // Clears the label so its text does not show under the icon drawn in onDraw.
                key.label = null;
            }
        }
        setKeyboard(keyboard);
        // No pop-up preview over the pressed key.
        setPreviewEnabled(false);
        setOnKeyboardActionListener(this);
    }

    public void setOnNumberKeyboardListener(OnNumberKeyboardListener listener) {
        mListener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            // Key positions are relative to the keyboard, so padding is added to land where
            // KeyboardView drew them.
            int left = getPaddingLeft() + key.x, top = getPaddingTop() + key.y;
            if (key.codes[0] == KEYCODE_BOTTOM_LEFT && mBlKeyBackground != null) {
                mBlKeyBackground.setBounds(left, top, left + key.width, top + key.height);
                mBlKeyBackground.draw(canvas);
                // Centres the text vertically. Ascent is negative, so subtracting half of descent
                // plus ascent moves the baseline below the middle. Example: an ascent of -20 and a
                // descent of 5 put the baseline 7.5 below the key's middle.
                float baseline = top + key.height / 2f - (mLabelPaint.descent() + mLabelPaint.ascent()) / 2f;
                canvas.drawText(mBlLabel, left + key.width / 2f, baseline, mLabelPaint);
            } else if (key.codes[0] == KEYCODE_DELETE) {
                if (mBrKeyBackground != null) {
                    mBrKeyBackground.setBounds(left, top, left + key.width, top + key.height);
                    mBrKeyBackground.draw(canvas);
                }
                if (mBrKeyDrawable != null) {
                    // A size that is unset or not positive falls back to the intrinsic size.
                    int w = mBrKeyDrawableWidth > 0 ? mBrKeyDrawableWidth : mBrKeyDrawable.getIntrinsicWidth();
                    int h = mBrKeyDrawableHeight > 0 ? mBrKeyDrawableHeight : mBrKeyDrawable.getIntrinsicHeight();
                    // Centred in the key; an icon larger than the key gets negative offsets and
                    // spills over its edges.
                    int x = left + (key.width - w) / 2, y = top + (key.height - h) / 2;
                    mBrKeyDrawable.setBounds(x, y, x + w, y + h);
                    mBrKeyDrawable.draw(canvas);
                }
            }
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (mListener == null) return;
        // Digit keys carry their character code, so (char) 48 gives "0". The delete key sends
        // empty text, and the bottom-left key sends its label, which may be blank.
        String text = primaryCode == KEYCODE_BOTTOM_LEFT ? mBlLabel
                : primaryCode == KEYCODE_DELETE ? "" : String.valueOf((char) primaryCode);
        mListener.onNumberKey(primaryCode, text);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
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
}
