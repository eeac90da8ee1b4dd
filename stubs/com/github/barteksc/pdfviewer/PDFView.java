// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), written from the app's callers.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a PDF file's pages one under another, rendered to the view's width by the platform's
 * PdfRenderer on a worker thread. Listeners hear of the load, page changes, errors and each draw.
 */
public class PDFView extends ScrollView {
    private final LinearLayout pages;
    private boolean swipe = true;
    private int currentPage = -1;
    private OnDrawListener onDraw;
    private OnPageChangeListener onPageChange;

    /**
     * Unlike the library's view, which is a RelativeLayout, this stub is a ScrollView that holds
     * one ImageView per page.
     */
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.LTGRAY);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updatePage();
    }

    private void updatePage() {
        int middle = getScrollY() + getHeight() / 2;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getBottom() >= middle || i == pages.getChildCount() - 1) {
                if (i != currentPage) {
                    currentPage = i;
                    if (onPageChange != null) onPageChange.onPageChanged(i, pages.getChildCount());
                }
                return;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (onDraw != null && currentPage >= 0 && currentPage < pages.getChildCount()) {
            ImageView page = (ImageView) pages.getChildAt(currentPage);
            canvas.save();
            canvas.translate(page.getLeft(), page.getTop());
            onDraw.onLayerDrawn(canvas, page.getWidth(), page.getHeight(), currentPage);
            canvas.restore();
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean swipe = true;
        private int spacingDp;
        private OnDrawListener onDraw;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnErrorListener onError;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        /** Pages always run top to bottom. */
        public Configurator swipeHorizontal(boolean horizontal) {
            // The flag is ignored here, whereas the library lays pages out side by side when it is
            // true.
            return this;
        }

        public Configurator spacing(int dp) {
            spacingDp = dp;
            return this;
        }

        /** The platform renderer draws the annotations it supports. */
        public Configurator enableAnnotationRendering(boolean enable) {
            // The flag is ignored here, whereas in the library it switches annotation rendering on
            // or off.
            return this;
        }

        public Configurator onDraw(OnDrawListener l) {
            onDraw = l;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener l) {
            onLoad = l;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener l) {
            onPageChange = l;
            return this;
        }

        public Configurator onError(OnErrorListener l) {
            onError = l;
            return this;
        }

        public void load() {
            PDFView.this.swipe = swipe;
            PDFView.this.onDraw = onDraw;
            PDFView.this.onPageChange = onPageChange;
            pages.removeAllViews();
            currentPage = -1;
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            new Thread(() -> {
                List<Bitmap> rendered = new ArrayList<>();
                Throwable error = null;
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            // Every page is rendered up front as one full-width bitmap and cannot
                            // be zoomed, while the library renders the visible parts on demand and
                            // supports pinch and double-tap zoom.
                            Bitmap b = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                            b.eraseColor(Color.WHITE);
                            page.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            rendered.add(b);
                        }
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final Throwable err = error;
                post(() -> {
                    if (err != null) {
                        if (onError != null) onError.onError(err);
                        return;
                    }
                    int gap = (int) (spacingDp * getResources().getDisplayMetrics().density);
                    for (Bitmap b : rendered) {
                        ImageView iv = new ImageView(getContext());
                        iv.setAdjustViewBounds(true);
                        iv.setImageBitmap(b);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.bottomMargin = gap;
                        pages.addView(iv, lp);
                    }
                    if (onLoad != null) onLoad.loadComplete(rendered.size());
                    post(() -> {
                        int page = Math.max(0, Math.min(defaultPage, pages.getChildCount() - 1));
                        if (pages.getChildCount() > 0) scrollTo(0, pages.getChildAt(page).getTop());
                        updatePage();
                    });
                });
            }, "pdf-render").start();
        }
    }
}
