/*
 * Lays out the items handed to setImagesData as square image cells inside a view whose height
 * always equals its width. setImagesData rebuilds the children through the adapter, one image view
 * per item. onMeasure then fixes the square and sizes every child to one cell, and onLayout places
 * the cells row by row, left to right. Both passes take the column count from the child count
 * alone, so they agree as long as the children do not change between them.
 */
package com.dalritix.doctor_hepler.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalritix.doctor_hepler.ui.widget.adapter.NineGridImageViewAdapter;

import java.util.List;

/**
 * A square of up to nine images, such as a team's avatar made of its members' pictures: up to
 * four images in a 2x2 grid, more in a 3x3 grid, with a 1dp gap.
 */
public class NineGridImageView<T> extends ViewGroup {

    private NineGridImageViewAdapter<T> mAdapter;
    private final int mGap;

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One density unit in pixels, truncated: 1 at density 1, 3 at density 3, 2 at density
        // 2.75.
        mGap = (int) getResources().getDisplayMetrics().density;
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        mAdapter = adapter;
    }

    public void setImagesData(List<T> list) {
        removeAllViews();
        // The old children are already removed, so a null list or a missing adapter leaves the
        // grid empty.
        if (list == null || mAdapter == null) return;
        // Items after the ninth are ignored.
        for (int i = 0; i < list.size() && i < 9; i++) {
            ImageView imageView = mAdapter.generateImageView(getContext());
            addView(imageView);
            mAdapter.onDisplayImage(getContext(), imageView, list.get(i));
        }
        requestLayout();
    }

    private int columns() {
        return getChildCount() <= 4 ? 2 : 3;
    }

    private int cellSize() {
        int n = columns();
        // Example: width 300, no padding, 3 columns and a gap of 3 give (300 - 6) / 3 = 98 per
        // cell. Any remainder of the division stays unused at the right edge.
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mGap * (n - 1)) / n;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // This call must come before cellSize, which reads the measured width set here.
        setMeasuredDimension(size, size);
        // The size is clamped at zero because padding and gaps wider than the view would make it
        // negative.
        int cell = MeasureSpec.makeMeasureSpec(Math.max(cellSize(), 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cell, cell);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = columns();
        int cell = cellSize();
        // Row count rounded up: 5 children in 3 columns make 2 rows.
        int rows = (getChildCount() + n - 1) / n;
        // The rows are centred vertically in the square.
        int top = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - rows * cell - (rows - 1) * mGap) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % n) * (cell + mGap);
            int y = top + (i / n) * (cell + mGap);
            child.layout(left, y, left + cell, y + cell);
        }
    }
}
