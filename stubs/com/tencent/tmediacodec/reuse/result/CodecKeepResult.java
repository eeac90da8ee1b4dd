// Stand-in for the codec-reuse library (com.tencent.tmediacodec), written from the callers in its first-commit files.
package com.tencent.tmediacodec.reuse.result;

public enum CodecKeepResult {
    KEEP_CODEC_RESULT_NO,
    KEEP_CODEC_RESULT_YES_WITHOUT_RECONFIGURATION,
    KEEP_CODEC_RESULT_YES_WITH_RECONFIGURATION
}
