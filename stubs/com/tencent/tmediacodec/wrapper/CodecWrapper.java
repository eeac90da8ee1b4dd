// Stand-in for the codec-reuse library (com.tencent.tmediacodec), written from the callers in its first-commit files.
package com.tencent.tmediacodec.wrapper;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;

import com.tencent.tmediacodec.reuse.result.CodecKeepResult;

/** A codec kept for reuse, with the format it was configured for. */
public abstract class CodecWrapper {
    protected final MediaCodec codec;
    protected final CodecFormat format;
    protected final boolean adaptivePlayback;

    public CodecWrapper(MediaCodec codec, CodecFormat format) {
        this.codec = codec;
        this.format = format;
        this.adaptivePlayback = supportsAdaptivePlayback(codec, format.mimeType);
    }

    private static boolean supportsAdaptivePlayback(MediaCodec codec, String mimeType) {
        try {
            return codec != null && codec.getCodecInfo().getCapabilitiesForType(mimeType)
                    .isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean isAvailable() {
        return format != null;
    }

    public abstract CodecKeepResult canKeepCodec(CodecFormat format);
}
