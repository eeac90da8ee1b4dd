// Stand-in for the ByteDance effect SDK (com.bytedance.labcv.effectsdk), written from the callers in the first-commit beauty files.
package com.bytedance.labcv.effectsdk;

public class BytedEffectConstants {
    public enum TextureFormat { Texure2D, Texture_Oes }

    public enum PixlFormat { RGBA8888 }
}
