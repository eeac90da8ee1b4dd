/*
 * Video wrapper around a MediaCodec that decides whether an existing codec can be kept for a new
 * format. It counts as available only when its format has no rotation. canKeepCodec answers no,
 * yes with reconfiguration, or yes without reconfiguration.
 */
package com.tencent.tmediacodec.wrapper;

import android.media.MediaCodec;
import android.text.TextUtils;

import com.tencent.tmediacodec.reuse.result.CodecKeepResult;
import com.tencent.tmediacodec.util.CodecSizeCalculator;

public final class VideoCodecWrapper extends CodecWrapper {
    public VideoCodecWrapper(MediaCodec codec, CodecFormat format) {
        super(codec, format);
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && codec != null && format.rotation == 0;
    }

    @Override
    public String toString() {
        return "VideoCodecWrapper[" + hashCode() + "]";
    }

    @Override
    public CodecKeepResult canKeepCodec(CodecFormat format) {
        CodecFormat currentFormat = this.format;
        boolean isVideoCodec = this instanceof VideoCodecWrapper;
        // mime type and rotation must match; the size too unless the codec is adaptive
        if (isVideoCodec && (!TextUtils.equals(currentFormat.mimeType, format.mimeType)
                || currentFormat.rotation != format.rotation
                || !adaptivePlayback && (currentFormat.width != format.width || currentFormat.height != format.height))) {
            return CodecKeepResult.KEEP_CODEC_RESULT_NO;
        }

        // Even a matching codec is refused when the new width, height or computed area goes past
        // the codec limits.
        if ((format.width > CodecLimits.maxWidth || format.height > CodecLimits.maxHeight)
                || CodecSizeCalculator.calculateArea(this, format) > CodecLimits.maxArea) {
            return CodecKeepResult.KEEP_CODEC_RESULT_NO;
        }
        // Codec-specific data buffers are compared in order, and any difference in count or
        // content still keeps the codec but asks for reconfiguration. Example: same mime type,
        // rotation 0, an adaptive codec, and 1280x720 to 1920x1080 within limits with equal
        // buffers keeps the codec without reconfiguring.
        boolean isSameConfig = true;
        if (format.csdBuffers.size() != this.format.csdBuffers.size()) {
            isSameConfig = false;
        } else {
            for (int i = 0; i < format.csdBuffers.size(); i++) {
                if (!format.csdBuffers.get(i).equals(this.format.csdBuffers.get(i))) {
                    isSameConfig = false;
                    break;
                }
            }
        }
        return isSameConfig ? CodecKeepResult.KEEP_CODEC_RESULT_YES_WITHOUT_RECONFIGURATION
                : CodecKeepResult.KEEP_CODEC_RESULT_YES_WITH_RECONFIGURATION;
    }
}
