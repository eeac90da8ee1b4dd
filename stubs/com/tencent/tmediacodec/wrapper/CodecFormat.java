// Stand-in for the codec-reuse library (com.tencent.tmediacodec), written from the callers in its first-commit files.
package com.tencent.tmediacodec.wrapper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** What a codec is configured for: mime type, size, rotation and codec-specific data. */
public class CodecFormat {
    public String mimeType;
    public int width;
    public int height;
    public int rotation;
    public final List<ByteBuffer> csdBuffers = new ArrayList<>();
}
