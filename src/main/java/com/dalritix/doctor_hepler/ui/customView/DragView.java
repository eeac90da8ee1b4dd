/*
 * A rounded linear layout inside a FrameLayout that the user drags vertically by changing its top
 * margin. The drag is limited to the range between zero and the margin it had when first laid out.
 * On release it animates to whichever end it is nearer, and it consumes every touch event it
 * receives.
 */
package com.dalritix.doctor_hepler.ui.customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

public class DragView extends QMUIRoundLinearLayout {

    /**
     * Initial top margin captured after layout; it is both the lower drag limit and the target
     * when snapping back.
     */
    private int mProTopMargin;

    private float mDownX;

    private float mDownY;

    private int mToolBarBottom;

    /**
     * Snap animation length in milliseconds.
     */
    private long mDuration = 500;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Posted so the layout params exist when read; the cast requires a FrameLayout parent.
        post(() -> {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            mProTopMargin = layoutParams.topMargin;
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // getY is relative to this view, which moves with its margin, so each move adds
                // the finger's offset from the down point to the current margin.
                int tempY = (int) (event.getY() - mDownY);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                int topMargin = params.topMargin + tempY;
                // Out-of-range moves are dropped, not clamped. E.g. with an initial margin of 300
                // and a current margin of 290, a move of +20 gives 310, so the view stays at 290.
                if (topMargin <= mProTopMargin && topMargin >= 0) {
                    params.setMargins(0, topMargin, 0, 0);
                    setLayoutParams(params);
                }
                break;
            case MotionEvent.ACTION_UP:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                int currentTopMargin = layoutParams.topMargin;
                int halfProTopMargin = mProTopMargin / 2;
                FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) getLayoutParams();
                ValueAnimator valueAnimator;
                // E.g. an initial margin of 300 gives a half of 150: a release at 200 animates
                // back to 300, while a release at 150 or above zero animates to 0.
                if (halfProTopMargin < currentTopMargin) {
                    valueAnimator = ValueAnimator.ofInt(fp.topMargin, mProTopMargin);
                    valueAnimator.addUpdateListener(animation -> {
                        Integer value = (Integer) animation.getAnimatedValue();
                        // Mutates the same params object and requests layout on every frame
                        // instead of assigning new params.
                        fp.topMargin = value;
                        requestLayout();
                    });
                } else {
                    valueAnimator = ValueAnimator.ofInt(fp.topMargin, 0);
                    valueAnimator.addUpdateListener(animation -> {
                        Integer value = (Integer) animation.getAnimatedValue();
                        fp.topMargin = value;
                        requestLayout();
                    });
                }
                valueAnimator.setDuration(mDuration);
                valueAnimator.start();
                mDownX = 0;
                mDownY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownX = 0;
                mDownY = 0;
                break;
        }
        // Returning true claims the gesture from ACTION_DOWN on, so the MOVE and UP events keep
        // arriving here.
        return true;
    }
}
