/*
 * Keeps finished strokes in an offscreen bitmap the size of the view and draws the stroke in
 * progress as a path over it. Touches build the path from quadratic curves through midpoints; when
 * the finger lifts, the path is painted into the bitmap and reset. onSizeChanged makes a new
 * bitmap at each size change, carrying over either a signature set before the first size or the
 * old drawing. clear, setSignatureBitmap and getSignatureBitmap all work on that bitmap. The
 * listener hears when a stroke starts, when it ends and when the pad is cleared.
 */
package com.dalritix.doctor_hepler.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handwriting pad: draws the finger's strokes in black and gives the drawing as a bitmap on a
 * white ground. A disabled pad takes no strokes.
 */
public class SignaturePad extends View {

    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }

    /**
     * The live path and the finished strokes share this paint, so they look the same. The stroke
     * width is 3dp.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Path mPath = new Path();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * A signature handed in before the pad had a size, held until onSizeChanged can draw it.
     */
    private Bitmap mPending;
    /**
     * The previous touch point, used as the control point of the next curve segment.
     */
    private float mLastX, mLastY;
    private OnSignedListener mListener;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects sizes of zero or less, so a collapsed view keeps its old
        // bitmap.
        if (w <= 0 || h <= 0) return;
        Bitmap old = mBitmap;
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        if (mPending != null) {
            drawFitted(mPending);
            mPending = null;
        } else if (old != null) {
            // The old drawing is copied at its old origin without scaling. Growing keeps it whole;
            // shrinking crops its right and bottom.
            mCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap yet there is nowhere to commit a stroke. Returning false on the down
        // event means the rest of that gesture is not delivered here.
        if (!isEnabled() || mCanvas == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture in the middle of a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.reset();
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                if (mListener != null) mListener.onStartSigning();
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint of the last and current points, with the last point as
                // the control point. Example: from (0,0) with a new point at (10,0), the segment
                // ends at (5,0); this rounds the corners between touch samples.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Ends the curve at the lift point, then paints the path into the bitmap so later
                // frames need not redraw it.
                mPath.lineTo(x, y);
                mCanvas.drawPath(mPath, mPaint);
                mPath.reset();
                invalidate();
                if (mListener != null) mListener.onSigned();
                return true;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.drawPath(mPath, mPaint);
    }

    public void clear() {
        mPath.reset();
        mPending = null;
        // Erased to transparent; getSignatureBitmap adds the white ground back.
        if (mBitmap != null) mBitmap.eraseColor(Color.TRANSPARENT);
        invalidate();
        if (mListener != null) mListener.onClear();
    }

    /**
     * Shows a saved signature, scaled to fit and centred; it is not reported as signing.
     */
    public void setSignatureBitmap(Bitmap signature) {
        // Before the first size there is no bitmap to draw into, so the signature waits in
        // mPending. A later call replaces it.
        if (mCanvas == null) {
            mPending = signature;
            return;
        }
        mBitmap.eraseColor(Color.TRANSPARENT);
        drawFitted(signature);
        invalidate();
    }

    private void drawFitted(Bitmap signature) {
        // The scale comes from the tighter side. Example: a 400x100 signature on a 200x200 pad
        // scales by 0.5 to 200x50 and is placed with a top of 75.
        float scale = Math.min((float) mBitmap.getWidth() / signature.getWidth(), (float) mBitmap.getHeight() / signature.getHeight());
        int w = (int) (signature.getWidth() * scale), h = (int) (signature.getHeight() * scale);
        int left = (mBitmap.getWidth() - w) / 2, top = (mBitmap.getHeight() - h) / 2;
        mCanvas.drawBitmap(signature, null, new Rect(left, top, left + w, top + h), null);
    }

    /**
     * The drawing on a white ground, as large as the pad.
     */
    public Bitmap getSignatureBitmap() {
        // At least 1x1, since createBitmap fails on a zero size before layout.
        int w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        if (mBitmap != null) canvas.drawBitmap(mBitmap, 0, 0, null);
        return result;
    }
}
