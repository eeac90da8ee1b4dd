// Stand-in for PhotoView (com.github.chrisbanes.photoview), written from the app's callers.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that fits its picture, zooms it by pinching (1x to 4x) and pans it by dragging. */
public class PhotoView extends AppCompatImageView {
    private final Matrix base = new Matrix();
    private final Matrix user = new Matrix();
    private final ScaleGestureDetector scaler;
    private float lastX, lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float[] v = new float[9];
                user.getValues(v);
                // Zoom stays within 1x to 4x of the fitted size and double tap does nothing,
                // whereas the library defaults to a 3x maximum and zooms on double tap.
                float f = Math.max(1f / v[Matrix.MSCALE_X], Math.min(4f / v[Matrix.MSCALE_X], d.getScaleFactor()));
                user.postScale(f, f, d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (user == null) return; // called from the super constructor
        user.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    private void apply() {
        Matrix m = new Matrix(base);
        m.postConcat(user);
        setImageMatrix(m);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        scaler.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !scaler.isInProgress()) {
            // Drags pan without bounds, whereas the library keeps the image against the view's
            // edges.
            user.postTranslate(e.getX() - lastX, e.getY() - lastY);
            apply();
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }
}
