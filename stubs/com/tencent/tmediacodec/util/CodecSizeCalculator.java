// Stand-in for the codec-reuse library (com.tencent.tmediacodec), written from the callers in its first-commit files.
package com.tencent.tmediacodec.util;

import com.tencent.tmediacodec.wrapper.CodecFormat;
import com.tencent.tmediacodec.wrapper.CodecWrapper;

public class CodecSizeCalculator {
    /** Pixel area of the format the codec would be reused for. */
    public static long calculateArea(CodecWrapper wrapper, CodecFormat format) {
        return (long) format.width * format.height;
    }
}
