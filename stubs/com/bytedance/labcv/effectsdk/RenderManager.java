// Stand-in for the ByteDance effect SDK (com.bytedance.labcv.effectsdk), written from the callers in the first-commit beauty files.
package com.bytedance.labcv.effectsdk;

import android.content.Context;

/** The effect renderer is not rebuilt and its licence can't be checked: init always refuses. */
public class RenderManager {
    public static final int LICENSE_REFUSED = -1;

    public int init(Context context, String modelDir, String licensePath, boolean assetModel,
                    boolean onlineLicense, int glVersion) {
        return LICENSE_REFUSED;
    }
}
