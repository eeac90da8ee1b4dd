/*
 * Turns a bitmap into pure black and white while keeping each pixel's alpha. All pixels are copied
 * into an int array and each RGB value is replaced by the thresholded average of its channels. The
 * result is written into a new ARGB_8888 bitmap of the same width and height.
 */
package com.dalritix.doctor_hepler.common;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/**
 * Description : 灰度图片
 */

public class GrayBitmap {

    public static Bitmap convertToBMW(Bitmap createBitmap) {
        //创建二值化图像
        int Height = createBitmap.getHeight();
        int Width = createBitmap.getWidth();
        int[] pixels = new int[Width * Height];
        int alpha = 0xFF << 24;
        int red, green, blue, pixel;
        int grey;
        createBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height);
        for (int i = 0; i < Height; i++) {
            for (int j = 0; j < Width; j++) {

                // 获得Pixel的RGB值
                pixel = pixels[Width * i + j];
                red = ((pixel & 0x00FF0000) >> 16);
                green = ((pixel & 0x0000FF00) >> 8);
                blue = (pixel & 0x000000FF);
                // Plain average of the three channels. For example, 0xFF806040 gives (128 + 96 +
                // 64) / 3 = 96, which is then thresholded to 0 (black).
                grey = (red + green + blue) / 3;//灰度值
                grey = getTwoValue(grey);
                // Keeps the source alpha byte and sets red, green and blue all to the same 0 or
                // 255 value.
                pixel = (pixel & alpha) >> 24 << 24 | (grey << 16) | (grey << 8) | grey;
                pixels[Width * i + j] = pixel;
            }
        }
        Bitmap rBitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
        rBitmap.setPixels(pixels, 0, Width, 0, 0, Width, Height);
        //处理尺寸
        rBitmap = ThumbnailUtils.extractThumbnail(rBitmap, Width, Height);
        return rBitmap;

    }

    /**
     * 二值化
     */
    static int getTwoValue(int gray) {
        // Averages above 100 become white (255), and averages of 100 or below become black (0).
        if (gray > 100) {
            return 255;
        } else {
            return 0;
        }
    }

}
