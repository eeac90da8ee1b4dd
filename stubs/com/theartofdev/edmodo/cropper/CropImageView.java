// Stand-in for Android Image Cropper 2.8 (com.theartofdev.edmodo.cropper), written from the app's callers.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a picture with a crop window that is moved by dragging and sized by dragging a corner.
 * Rotation and flips apply to the picture; the crop rectangle is in the pixels of the picture as
 * shown (rotated and flipped, at the loaded sample size). Options come from the hosting activity's
 * CropImage bundle, as the crop screens start it.
 */
public class CropImageView extends View {
    public enum RequestSizeOptions { NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    private final CropImageOptions options;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix toView = new Matrix();
    private OnSetImageUriCompleteListener setUriListener;
    private OnCropImageCompleteListener cropListener;
    private Uri imageUri;
    private Bitmap original;
    private Bitmap shown;
    private int sampleSize = 1;
    private int rotation;
    private boolean flipH, flipV;
    private final RectF crop = new RectF();
    private int dragCorner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CropImageOptions o = null;
        if (context instanceof Activity) {
            Bundle b = ((Activity) context).getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
            if (b != null) o = b.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        }
        // Options come only from the hosting activity's bundle and the attrs are not read; the
        // library falls back to the view's XML attributes.
        options = o != null ? o : new CropImageOptions();
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener l) {
        setUriListener = l;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener l) {
        cropListener = l;
    }

    /** Decodes the picture on a worker thread (at most 2048 px a side, EXIF rotation applied). */
    public void setImageUriAsync(final Uri uri) {
        // An earlier load that is still running is not cancelled, unlike in the library, so with
        // overlapping loads the last one to finish wins.
        imageUri = uri;
        new Thread(() -> {
            Bitmap bmp = null;
            int sample = 1, exif = 0;
            Exception error = null;
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, o);
                }
                while (Math.max(o.outWidth, o.outHeight) / sample > 2048) sample *= 2;
                o = new BitmapFactory.Options();
                o.inSampleSize = sample;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    bmp = BitmapFactory.decodeStream(in, null, o);
                }
                if (bmp == null) throw new IllegalArgumentException("Failed to decode image: " + uri);
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    exif = new ExifInterface(in).getRotationDegrees();
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                error = e;
            }
            final Bitmap loaded = bmp;
            final int s = sample, r = exif;
            final Exception err = error;
            post(() -> {
                if (loaded != null) {
                    original = loaded;
                    sampleSize = s;
                    rotation = r;
                    flipH = flipV = false;
                    rebuild();
                }
                if (setUriListener != null) setUriListener.onSetImageUriComplete(this, uri, err);
            });
        }, "crop-load").start();
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public int getRotatedDegrees() {
        return rotation;
    }

    public void setRotatedDegrees(int degrees) {
        rotateImage(degrees - rotation);
    }

    public void rotateImage(int degrees) {
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        // Each rotation or flip goes through rebuild, which resets the crop window to its padded
        // start; the library carries the user's window through the turn.
        rebuild();
    }

    public void flipImageHorizontally() {
        flipH = !flipH;
        rebuild();
    }

    public void flipImageVertically() {
        flipV = !flipV;
        rebuild();
    }

    /**
     * The result is in the shown, rotated and sampled picture, and a rectangle comes back even
     * with nothing loaded; the library maps it to the file's pixels and returns null without a
     * bitmap.
     */
    public Rect getCropRect() {
        Rect r = new Rect();
        crop.round(r);
        return r;
    }

    public void setCropRect(Rect rect) {
        if (shown == null || rect == null) return;
        crop.set(rect);
        crop.intersect(0, 0, shown.getWidth(), shown.getHeight());
        invalidate();
    }

    /** The four corners of the crop window: left-top, right-top, right-bottom, left-bottom. */
    public float[] getCropPoints() {
        return new float[]{crop.left, crop.top, crop.right, crop.top, crop.right, crop.bottom, crop.left, crop.bottom};
    }

    /** The whole picture, in the pixels of the file. */
    public Rect getWholeImageRect() {
        return original == null ? null : new Rect(0, 0, original.getWidth() * sampleSize, original.getHeight() * sampleSize);
    }

    /** Crops, resizes as asked and writes the picture to outputUri on a worker thread. */
    public void saveCroppedImageAsync(final Uri outputUri, final Bitmap.CompressFormat format, final int quality,
                                      final int reqWidth, final int reqHeight, final RequestSizeOptions sizeOptions) {
        // With no crop listener set, this stub drops the result silently; the library throws
        // IllegalArgumentException.
        if (shown == null) return;
        final Rect rect = getCropRect();
        final Bitmap source = shown;
        new Thread(() -> {
            Exception error = null;
            try {
                // The crop comes from the sampled bitmap in memory; the library decodes the file
                // again at full size when the sample size is above 1 or SAMPLING is asked.
                Bitmap out = Bitmap.createBitmap(source, rect.left, rect.top, Math.max(1, rect.width()), Math.max(1, rect.height()));
                if (sizeOptions != RequestSizeOptions.NONE && reqWidth > 0 && reqHeight > 0) {
                    float s = Math.min(reqWidth / (float) out.getWidth(), reqHeight / (float) out.getHeight());
                    if (sizeOptions == RequestSizeOptions.RESIZE_EXACT) {
                        out = Bitmap.createScaledBitmap(out, reqWidth, reqHeight, true);
                    } else if (s < 1 || sizeOptions == RequestSizeOptions.RESIZE_FIT) {
                        out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(out.getWidth() * s)), Math.max(1, Math.round(out.getHeight() * s)), true);
                    }
                }
                try (OutputStream os = getContext().getContentResolver().openOutputStream(outputUri)) {
                    out.compress(format, quality, os);
                }
            } catch (Exception e) {
                error = e;
            }
            final Exception err = error;
            post(() -> {
                if (cropListener != null) {
                    cropListener.onCropImageComplete(this, new CropResult(imageUri, err == null ? outputUri : null, err,
                            getCropPoints(), rect, rotation, getWholeImageRect(), sampleSize));
                }
            });
        }, "crop-save").start();
    }

    private void rebuild() {
        if (original == null) return;
        Matrix m = new Matrix();
        m.postRotate(rotation);
        m.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
        shown = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);
        float w = shown.getWidth(), h = shown.getHeight();
        float pw = w * options.initialCropWindowPaddingRatio, ph = h * options.initialCropWindowPaddingRatio;
        crop.set(pw, ph, w - pw, h - ph);
        if (options.fixAspectRatio && options.aspectRatioX > 0 && options.aspectRatioY > 0) {
            float ratio = options.aspectRatioX / (float) options.aspectRatioY;
            if (crop.width() / crop.height() > ratio) crop.inset((crop.width() - crop.height() * ratio) / 2, 0);
            else crop.inset(0, (crop.height() - crop.width() / ratio) / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown == null) return;
        toView.setRectToRect(new RectF(0, 0, shown.getWidth(), shown.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(shown, toView, null);
        RectF image = new RectF(0, 0, shown.getWidth(), shown.getHeight());
        RectF c = new RectF(crop);
        toView.mapRect(image);
        toView.mapRect(c);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x77000000);
        canvas.drawRect(image.left, image.top, image.right, c.top, paint);
        canvas.drawRect(image.left, c.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, c.top, c.left, c.bottom, paint);
        canvas.drawRect(c.right, c.top, image.right, c.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(options.borderLineColor);
        paint.setStrokeWidth(options.borderLineThickness);
        canvas.drawRect(c, paint);
        paint.setColor(options.borderCornerColor);
        paint.setStrokeWidth(options.borderCornerThickness);
        float o = options.borderCornerOffset, l = options.borderCornerLength;
        float[][] corners = {{c.left - o, c.top - o, 1, 1}, {c.right + o, c.top - o, -1, 1},
                {c.right + o, c.bottom + o, -1, -1}, {c.left - o, c.bottom + o, 1, -1}};
        for (float[] k : corners) {
            canvas.drawLine(k[0], k[1], k[0] + k[2] * l, k[1], paint);
            canvas.drawLine(k[0], k[1], k[0], k[1] + k[3] * l, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (shown == null) return false;
        Matrix toImage = new Matrix();
        toView.invert(toImage);
        float[] p = {e.getX(), e.getY()};
        toImage.mapPoints(p);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] pts = getCropPoints();
            float touch = 24 * getResources().getDisplayMetrics().density;
            float[] r = {touch, touch};
            toImage.mapVectors(r);
            dragCorner = -1;
            for (int i = 0; i < 4; i++) {
                if (Math.abs(pts[i * 2] - p[0]) < Math.abs(r[0]) && Math.abs(pts[i * 2 + 1] - p[1]) < Math.abs(r[1])) dragCorner = i;
            }
            if (dragCorner < 0 && !crop.contains(p[0], p[1])) return false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = p[0] - lastX, dy = p[1] - lastY;
            if (dragCorner < 0) {
                dx = Math.max(-crop.left, Math.min(shown.getWidth() - crop.right, dx));
                dy = Math.max(-crop.top, Math.min(shown.getHeight() - crop.bottom, dy));
                crop.offset(dx, dy);
            } else {
                resizeCorner(p[0], p[1]);
            }
            invalidate();
        }
        lastX = p[0];
        lastY = p[1];
        return true;
    }

    private void resizeCorner(float x, float y) {
        float min = Math.min(shown.getWidth(), shown.getHeight()) / 10f;
        x = Math.max(0, Math.min(shown.getWidth(), x));
        y = Math.max(0, Math.min(shown.getHeight(), y));
        boolean left = dragCorner == 0 || dragCorner == 3, top = dragCorner < 2;
        if (left) crop.left = Math.min(x, crop.right - min); else crop.right = Math.max(x, crop.left + min);
        if (top) crop.top = Math.min(y, crop.bottom - min); else crop.bottom = Math.max(y, crop.top + min);
        if (options.fixAspectRatio && options.aspectRatioX > 0 && options.aspectRatioY > 0) {
            float h = crop.width() * options.aspectRatioY / options.aspectRatioX;
            if (top) crop.top = Math.max(0, crop.bottom - h); else crop.bottom = Math.min(shown.getHeight(), crop.top + h);
            float w = crop.height() * options.aspectRatioX / options.aspectRatioY;
            if (left) crop.left = crop.right - w; else crop.right = crop.left + w;
        }
    }

    /** What a crop produced: the saved picture's uri, or the error. */
    public static class CropResult {
        final Uri originalUri;
        final Uri uri;
        final Exception error;
        final float[] cropPoints;
        final Rect cropRect;
        final int rotation;
        final Rect wholeImageRect;
        final int sampleSize;

        CropResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                   int rotation, Rect wholeImageRect, int sampleSize) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.cropPoints = cropPoints;
            this.cropRect = cropRect;
            this.rotation = rotation;
            this.wholeImageRect = wholeImageRect;
            this.sampleSize = sampleSize;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }
}
