/*
 * setLabels builds one TextView per data item and keeps the items in mLabels, in the same order as
 * the children. onMeasure and onLayout walk the children with the same wrapping rule: a label
 * moves to a new line when it would pass the right edge, unless it is the first on its line. Lines
 * past mMaxLines are still counted but add no height, and their labels are laid out with zero
 * size. Selection is the View selected state, which both the text colour list and the default
 * background follow.
 */
package com.dalritix.doctor_hepler.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalritix.doctor_hepler.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels (one TextView each) laid out left to right and wrapped onto further lines. A selected
 * label shows in the main colour. Each label keeps its data item, handed back on click.
 */
public class LabelsView extends ViewGroup {

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    /**
     * Index i holds the data of child i, since setLabels fills both in one loop.
     */
    private final List<Object> mLabels = new ArrayList<>();
    private final int mSpace;
    private int mMaxLines = Integer.MAX_VALUE;
    private OnLabelClickListener mClickListener;
    /**
     * 0 means no custom background, so createLabel keeps its state-list background.
     */
    private int mLabelBackground;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = dp(6);
    }

    protected void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        // Old labels and data are cleared first, so a null list leaves the view empty.
        removeAllViews();
        mLabels.clear();
        if (labels == null) return;
        for (int i = 0; i < labels.size(); i++) {
            T data = labels.get(i);
            TextView label = createLabel();
            // The position and data are captured per label, so a click reports the index the label
            // was created at.
            final int position = i;
            label.setText(provider.getLabelText(label, i, data));
            label.setOnClickListener(v -> {
                if (mClickListener != null) mClickListener.onLabelClick(label, data, position);
            });
            mLabels.add(data);
            addView(label);
        }
    }

    /** Labels that show each item's text. */
    public <T> void setLabels(List<T> labels) {
        setLabels(labels, (label, position, data) -> String.valueOf(data));
    }

    /** Gives every label, present and to come, this background in place of the default one. */
    public void setLabelBackgroundResource(int resId) {
        // Replaces the state-list background on existing labels, so the selected look then comes
        // only from the resource's own states.
        mLabelBackground = resId;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(resId);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getLabels() {
        // Returns a copy, cast to the caller's type without a check; a wrong T fails only when an
        // element is read.
        return (List<T>) new ArrayList<>(mLabels);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Selects the labels at these positions and clears the others.
     */
    public void setSelects(List<Integer> positions) {
        for (int i = 0; i < getChildCount(); i++) {
            // A null list clears every selection, and positions past the child count are ignored.
            getChildAt(i).setSelected(positions != null && positions.contains(i));
        }
    }

    private TextView createLabel() {
        TextView label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setPadding(dp(8), dp(3), dp(8), dp(3));
        int main = ContextCompat.getColor(getContext(), R.color.main_color);
        // The first matching state wins: selected gives white text, any other state gives the
        // second colour.
        label.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, Color.parseColor("#333333")}));
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_selected}, round(main));
        bg.addState(new int[]{}, round(Color.parseColor("#F2F3F5")));
        label.setBackground(bg);
        if (mLabelBackground != 0) label.setBackgroundResource(mLabelBackground);
        return label;
    }

    private GradientDrawable round(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(3));
        return d;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5, truncated to 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width left for labels inside the horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit nothing ever wraps, so all labels sit on one line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lines = 1, lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // Wraps when the gap plus this label would pass maxWidth, unless the line is empty, so
            // an over-wide label still gets a line of its own. With maxWidth 300, a gap of 16 and
            // a line at 250, a 60 px label gives 326 > 300 and starts a new line.
            if (lineWidth > 0 && !unbounded && lineWidth + mSpace + w > maxWidth) {
                // Only a line followed by another kept line adds its height plus the gap here. The
                // last kept line's height is added after the loop.
                if (lines < mMaxLines) height += lineHeight + mSpace;
                lines++;
                lineWidth = 0;
            }
            // Labels past the last allowed line are still measured but add no width or height.
            if (lines > mMaxLines) continue;
            // A new line starts its height from this label.
            if (lineWidth == 0) lineHeight = 0;
            lineWidth += (lineWidth > 0 ? mSpace : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // lineHeight still holds the last kept line, since skipped labels never change it.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // usedWidth is the widest kept line, so unless the spec is EXACTLY a short list takes less
        // than the offered width.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Same rule as in onMeasure: the first label on a line never wraps.
            if (x > getPaddingLeft() && x + w > maxRight) {
                lines++;
                x = getPaddingLeft();
                y += lineHeight + mSpace;
                lineHeight = 0;
            }
            if (lines > mMaxLines) {
                // Labels past the last line get an empty rectangle, so they draw nothing and take
                // no touches.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + h);
            // The next label starts one gap to the right.
            x += w + mSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
