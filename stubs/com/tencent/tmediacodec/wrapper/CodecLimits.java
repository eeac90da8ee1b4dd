// Stand-in for the codec-reuse library (com.tencent.tmediacodec), written from the callers in its first-commit files.
package com.tencent.tmediacodec.wrapper;

/** Largest size a kept codec is reused for. */
public class CodecLimits {
    public static int maxWidth = 1920;
    public static int maxHeight = 1920;
    public static long maxArea = 1920L * 1080L;
}
