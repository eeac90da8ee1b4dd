// Stand-in for AAChartCore-Kotlin (com.github.aachartmodel.aainfographics), written from the app's callers.
package com.github.aachartmodel.aainfographics.aachartcreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels;
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws a chart from AAOptions on a canvas: a pie (a donut with an inner size) from the first
 * series, its slice labels and a floating title in the middle. Touching a slice is reported to the
 * callback.
 */
public class AAChartView extends View {
    public interface AAChartViewCallBack {
        void chartViewDidFinishLoad(AAChartView aaChartView);

        void chartViewMoveOverEventMessage(AAChartView aaChartView, AAMoveOverEventMessageModel messageModel);
    }

    private static final int[] PALETTE = {0xFF7CB5EC, 0xFF434348, 0xFF90ED7D, 0xFFF7A35C, 0xFF8085E9, 0xFFF15C80};
    private static final Pattern CALL = Pattern.compile("\\s*(\\w+)\\('((?:[^'\\\\]|\\\\.)*)'\\)\\s*;?\\s*");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private AAChartViewCallBack callBack;
    private AAOptions options;
    private float[] startAngles = new float[0];

    public AAChartView(Context context) {
        this(context, null);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(AAChartViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void aa_drawChartWithChartModel(AAChartModel model) {
        aa_drawChartWithChartOptions(model.toOptions());
    }

    /**
     * The library's view is a WebView that renders the options with Highcharts, while this stub
     * only paints a pie from the first series onto a canvas.
     */
    public void aa_drawChartWithChartOptions(AAOptions options) {
        this.options = options;
        invalidate();
        post(() -> {
            if (callBack != null) callBack.chartViewDidFinishLoad(this);
        });
    }

    /** Keeps every option and swaps in the data of each given series. */
    public void aa_onlyRefreshTheChartDataWithChartOptionsSeriesArray(AASeriesElement[] series) {
        if (options == null) return;
        for (int i = 0; i < series.length && i < options.series.length; i++) {
            ((AASeriesElement) options.series[i]).data(series[i].data);
        }
        invalidate();
    }

    /**
     * Runs a call of the chart page's script. The page offers callTitleCenter('text'), which sets the
     * title in the middle of the pie; other calls do nothing.
     */
    public void safeEvaluateJavaScriptString(String script) {
        // The library evaluates the whole string as JavaScript in its chart page, but here only a
        // single callTitleCenter('…') call is recognised.
        Matcher m = CALL.matcher(script);
        if (options != null && m.matches() && "callTitleCenter".equals(m.group(1))) {
            options.title.text(m.group(2).replaceAll("\\\\(.)", "$1")).floating(true);
            invalidate();
        }
    }

    private AASeriesElement pie() {
        return options != null && options.series.length > 0 ? (AASeriesElement) options.series[0] : null;
    }

    private static double value(Object point) {
        Number y = point instanceof AADataElement ? ((AADataElement) point).y : point instanceof Number ? (Number) point : null;
        return y != null ? Math.max(0, y.doubleValue()) : 0;
    }

    private static float percent(String s, float whole, float fallback) {
        try {
            return s == null ? fallback : Float.parseFloat(s.replace("%", "").trim()) / 100f * whole;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private float sp(Number size, float fallback) {
        return (size != null ? size.floatValue() : fallback) * getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (options == null) return;
        int background = Color.WHITE;
        try {
            if (options.chart.backgroundColor != null) background = Color.parseColor(options.chart.backgroundColor);
        } catch (IllegalArgumentException ignored) {
        }
        canvas.drawColor(background);
        AASeriesElement s = pie();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float plot = Math.min(getWidth(), getHeight()) * 0.6f;
        float r = percent(s != null ? s.size : null, plot, plot) / 2;
        if (s != null) {
            double total = 0;
            for (Object p : s.data) total += value(p);
            startAngles = new float[s.data.length + 1];
            float angle = -90;
            oval.set(cx - r, cy - r, cx + r, cy + r);
            for (int i = 0; i < s.data.length; i++) {
                startAngles[i] = angle;
                float sweep = total > 0 ? (float) (value(s.data[i]) / total * 360) : 0;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color(s.data[i], i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                if ((options.dataLabelsEnabled || s.dataLabels != null) && sweep > 0) {
                    drawLabel(canvas, s.dataLabels, s.data[i], total, cx, cy, r, angle + sweep / 2);
                }
                angle += sweep;
            }
            startAngles[s.data.length] = angle;
            float inner = percent(s.innerSize, 2 * r, 0) / 2;
            if (inner > 0) {
                paint.setColor(background);
                canvas.drawCircle(cx, cy, inner, paint);
            }
        }
        if (options.title.text != null) {
            AAStyle st = options.title.style;
            paint.setColor(0xFF333333);
            paint.setTextSize(sp(st != null ? st.fontSize : null, 16));
            paint.setTypeface(st != null && st.fontWeight == AAChartFontWeightType.Bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            drawLines(canvas, plain(options.title.text), cx, options.title.floating ? cy : paint.getTextSize() * 1.5f);
            paint.setTypeface(Typeface.DEFAULT);
        }
    }

    private int color(Object point, int i) {
        if (point instanceof AADataElement && ((AADataElement) point).color != null) {
            try {
                return Color.parseColor(((AADataElement) point).color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return PALETTE[i % PALETTE.length];
    }

    private void drawLabel(Canvas canvas, AADataLabels labels, Object point, double total, float cx, float cy, float r, float angle) {
        String name = point instanceof AADataElement && ((AADataElement) point).name != null ? ((AADataElement) point).name : "";
        double y = value(point);
        String format = labels != null && labels.format != null ? labels.format : "{point.name}";
        String text = format.replace("{point.name}", name)
                .replace("{point.percentage:.1f}", String.format(Locale.US, "%.1f", total > 0 ? y * 100 / total : 0))
                .replace("{point.y}", String.valueOf(y));
        float d = (labels != null && labels.distance != null ? labels.distance.floatValue() : 30) * getResources().getDisplayMetrics().density;
        double rad = Math.toRadians(angle);
        float x = cx + (float) Math.cos(rad) * (r + d), ly = cy + (float) Math.sin(rad) * (r + d);
        paint.setColor(0xFF333333);
        paint.setStrokeWidth(1);
        canvas.drawLine(cx + (float) Math.cos(rad) * r, cy + (float) Math.sin(rad) * r, x, ly, paint);
        paint.setTextSize(sp(labels != null && labels.style != null ? labels.style.fontSize : null, 11));
        drawLines(canvas, plain(text), x, ly);
    }

    /** Strips the HTML of Highcharts text; <br> starts a new line. */
    private static String plain(String html) {
        return html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "");
    }

    private void drawLines(Canvas canvas, String text, float x, float centerY) {
        String[] lines = text.split("\n");
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        float h = paint.getFontSpacing();
        float top = centerY - h * lines.length / 2 - paint.ascent();
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], x, top + i * h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        AASeriesElement s = pie();
        // In this stub, only a touch-down reports a point, and no tooltip is drawn; the library's
        // chart reports the point a finger moves over and shows its tooltip.
        if (s == null || callBack == null || e.getActionMasked() != MotionEvent.ACTION_DOWN) return super.onTouchEvent(e);
        float dx = e.getX() - getWidth() / 2f, dy = e.getY() - getHeight() / 2f;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (angle < -90) angle += 360;
        for (int i = 0; i < s.data.length && i + 1 < startAngles.length; i++) {
            if (angle >= startAngles[i] && angle < startAngles[i + 1]) {
                AAMoveOverEventMessageModel m = new AAMoveOverEventMessageModel();
                m.name = s.data[i] instanceof AADataElement ? ((AADataElement) s.data[i]).name : null;
                m.y = value(s.data[i]);
                m.index = i;
                callBack.chartViewMoveOverEventMessage(this, m);
                return true;
            }
        }
        return super.onTouchEvent(e);
    }
}
