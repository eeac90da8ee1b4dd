/*
 * Encodes text into QR code bitmaps and decodes QR codes from files, bitmaps or content URIs with
 * ZXing. The createQRCodeBitmap overloads fill in defaults (UTF-8, error level H, margin "0",
 * black on white) and copy the BitMatrix into an ARGB_8888 bitmap pixel by pixel. File decoding
 * first downsamples toward 400 by 400. syncDecodeQRCode then tries HybridBinarizer and, failing
 * that, GlobalHistogramBinarizer with the shared HINTS. scanImage instead reads the URI through
 * MediaStore, converts the bitmap with BitmapHelper and decodes the bytes as planar YUV. Failures
 * are printed and end as null or an empty string.
 */
package com.dalritix.doctor_hepler.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dalritix.doctor_hepler.DApplication;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 二维码工具类
 */
public class QRCodeUtil {

    private static final String TAG = "QRCodeUtil";
    // 解码时使用的配置
    public static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        // The list holds only QR_CODE, so MultiFormatReader with HINTS looks for QR codes alone.
        List<BarcodeFormat> allFormats = new ArrayList<>();
        allFormats.add(BarcodeFormat.QR_CODE);
        HINTS.put(DecodeHintType.TRY_HARDER,BarcodeFormat.QR_CODE);
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS,allFormats);
        // Tells the reader to interpret byte content as UTF-8.
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * 创建指定大小的二维码图片
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        // A margin of "0" asks the writer for no quiet zone around the code.
        return createQRCodeBitmap(content, width, height, "0");
    }

    public static Bitmap createQRCodeBitmap(String content, int width, int height, String margin) {
        // Error correction "H" is ZXing's highest level; modules are Color.BLACK on Color.WHITE.
        return createQRCodeBitmap(content, width, height, "UTF-8", "H", margin, Color.BLACK, Color.WHITE);
    }


    /**
     * 创建指定大小的二维码图片
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String character_set, String error_correction, String margin, int color_black, int color_white) {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            // Null content also takes this path, giving null instead of an exception.
            return null;
        }
        // 宽和高>=0
        if (width < 0 || height < 0) {
            // Only negative sizes are rejected here; zero passes this check.
            return null;
        }
        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // 字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            // 容错级别设置
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                // The margin goes in as a String, like every value in this
                // Hashtable<EncodeHintType, String>.
                hints.put(EncodeHintType.MARGIN, margin);
            }
            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // bitMatrix.get(x,y)方法返回true的时候是黑色色块
                    if (bitMatrix.get(x, y)) {
                        // Row-major index: at width 300, pixel (5, 2) lands at 2 * 300 + 5 = 605.
                        pixels[y * width + x] = color_black;// 黑色色块像素设置
                    } else {
                        pixels[y * width + x] = color_white;// 白色色块像素设置
                    }
                }
            }
            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Offset 0 and stride width copy the array in the same row-major order used to fill
            // it.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // Only WriterException is caught, after which the method returns null.
            e.printStackTrace();
        }

        return null;
    }


    public static Result syncDecodeQRCode(String path) {
        // A large photo is decoded at reduced size instead of in full. A null path or unreadable
        // file gives a null bitmap, which the next method turns into a null result.
        Bitmap scanBitmap = QRCodeUtil.getBitmap(path, 400, 400);
        return syncDecodeQRCode(scanBitmap);
    }

    public static Result syncDecodeQRCode(Bitmap scanBitmap) {
        Result result;
        RGBLuminanceSource source = null;
        try {
            int width = scanBitmap.getWidth();
            int height = scanBitmap.getHeight();
            int[] pixels = new int[width * height];
            scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
            // Any exception here, including ZXing's NotFoundException when no code is found, falls
            // to the catch.
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
            return result;
        } catch (Exception e) {
            e.printStackTrace();

            // Retries with GlobalHistogramBinarizer on the same luminance data. source is still
            // null if the failure came before it was built, for example with a null bitmap, and
            // then null is returned.
            try {
                if (source != null) {
                    result = new MultiFormatReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), HINTS);
                    return result;
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 压缩bitmap
     */
    private static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Halves the width and then the height while each half stays at or above the request, doubling
     * the sample size only after both halve. For 1600x1200 toward 400x400, 800x600 gives 2; then
     * width 400 passes, but height 300 is below 400 and stops the loop. The result is 2, always a
     * power of two and at least 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        while (true) {
            if (width >> 1 < reqWidth) {
                break;
            }
            width = width >> 1;
            if (height >> 1 < reqHeight) {
                break;
            }
            height = height >> 1;
            inSampleSize = inSampleSize << 1;
        }
        return inSampleSize;
    }

    /**
     * 根据Uri查找图片解析二维码
     */
    public static String scanImage(Uri imageUri) {
        Context context = DApplication.getContext();
        String code = "";
        try {
            // Reads the full-size image through the content resolver; any failure leaves code as
            // "".
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                code = decodeYUVByZxing(BitmapHelper.getBitmapYUVBytes(bitmap), width, height);
                Log.d(TAG, "scanImage: "+code);
                // Recycled once decoding is done, since only the text is returned.
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
    private static String decodeYUVByZxing(byte[] data, int width, int height) {
        String code = "";
        if (data != null && width > 0 && height > 0) {
            try {
                // Uses the whole frame as the crop rectangle; the final true asks ZXing to mirror
                // the luminance horizontally.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, true);
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                // QRCodeReader is used without hints; a not-found or other exception is caught and
                // leaves code as "".
                Result result = reader.decode(bitmap);
                if (result != null) {
                    code = result.getText();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return code;
    }
}
