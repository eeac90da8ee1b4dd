// Stand-in for NewbieGuide (com.app.hubert.guide), written from the app's callers.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

/**
 * Lays the guide's pages, one at a time, over the activity's content: a dim layer with the
 * highlights cut out, and the page's layout on top. A guide with a label shows once, unless
 * alwaysShow is set.
 */
public class Controller {
    private static final String PREFS = "NewbieGuide";
    private final Builder builder;
    private final FrameLayout root;
    private GuideLayout current;
    private int index = -1;

    Controller(Builder builder) {
        this.builder = builder;
        root = builder.activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    void show() {
        SharedPreferences sp = builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Empty pages make this stub return silently and a null label skips the shown count, while
        // the library throws in both cases.
        if (builder.pages.isEmpty() || (!builder.alwaysShow && builder.label != null && sp.getInt(builder.label, 0) > 0)) return;
        if (builder.label != null) sp.edit().putInt(builder.label, sp.getInt(builder.label, 0) + 1).apply();
        // The first page shows at once here, whereas the library posts this step to the parent
        // view so that it runs after layout.
        showPage(0);
    }

    /** Shows page index (from 0); past the last page the guide closes. */
    public void showPage(int index) {
        if (current != null) root.removeView(current);
        current = null;
        this.index = index;
        if (index < 0 || index >= builder.pages.size()) return;
        GuidePage page = builder.pages.get(index);
        current = new GuideLayout(builder.activity, page);
        root.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.layoutRes != 0) {
            View v = LayoutInflater.from(builder.activity).inflate(page.layoutRes, current, false);
            current.addView(v);
            if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(v, this);
        }
    }

    /** Closes the guide, skipping the pages left. */
    public void remove() {
        showPage(-1);
    }

    @SuppressLint("ViewConstructor")
    private class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            setClickable(true);
            paint.setColor(0xB2000000);
            if (page.everywhereCancelable) setOnClickListener(v -> showPage(index + 1));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (HighLight h : page.highLights) {
                RectF r = h.rect;
                switch (h.shape) {
                    case CIRCLE:
                        path.addCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, Path.Direction.CW);
                        break;
                    case OVAL:
                        path.addOval(r, Path.Direction.CW);
                        break;
                    case ROUND_RECTANGLE:
                        path.addRoundRect(r, h.round, h.round, Path.Direction.CW);
                        break;
                    default:
                        path.addRect(r, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
