/*
 * Each constant names one vendor effect as a pair of effect node and key inside that node, and
 * carries a mutable enable flag and intensity. The setters return the constant itself, so a caller
 * can set a value and pass the option on in one expression, as the option handler does.
 */
package com.pelrinex.beauty.byted.impl.options;

/**
 * 美颜效果选项
 * 一个选项 = 美颜节点 + 美颜失选项 + 美颜强度（百分百）
 * <p>
 * 字节厂商自带美颜节点的的所有选项，各个选项可叠加
 */
public enum PLVBytedBeautyOption {
    // 美颜
    BEAUTY_WHITEN("beauty_Android_lite", "whiten"),// 美白
    BEAUTY_SHARP("beauty_Android_lite", "sharp"),// 锐化
    BEAUTY_SMOOTH("beauty_Android_lite", "smooth"),// 磨皮
    // 美型
    RESHAPE_DEFORM_OVERALL("reshape_lite", "Internal_Deform_Overall"),// 整体
    RESHAPE_DEFORM_EYE("reshape_lite", "Internal_Deform_Eye"),// 大眼
    RESHAPE_DEFORM_NOSE("reshape_lite", "Internal_Deform_Nose"),// 瘦鼻
    RESHAPE_DEFORM_ZOOM_MOUTH("reshape_lite", "Internal_Deform_ZoomMouth"),// 嘴巴
    RESHAPE_DEFORM_FOREHEAD("reshape_lite", "Internal_Deform_Forehead"),// 前额
    RESHAPE_DEFORM_ZOOM_JAWBONE("reshape_lite", "Internal_Deform_Zoom_Jawbone"),// 下颚骨
    // 美容4件套
    RESHAPE_BEAUTY_WHITEN_TEETH("beauty_4Items", "BEF_BEAUTY_WHITEN_TEETH"),// 美牙
    RESHAPE_BEAUTY_BRIGHTEN_EYE("beauty_4Items", "BEF_BEAUTY_BRIGHTEN_EYE"),// 亮眼
    ;

    private final String node;
    private final String key;

    /**
     * Enum constants are single shared instances, so this flag and the intensity below are
     * process-wide state that every holder of the constant sees.
     */
    private boolean isEnable = false;
    /**
     * setIntensity stores any float as given without clamping; the 0.0f to 1.0f range is kept only
     * by callers.
     */
    private float intensity = 0f;// 取值范围0.0f-1.0f

    PLVBytedBeautyOption(String node, String key) {
        this.node = node;
        this.key = key;
    }

    /**
     * 获取 选项所在的美颜节点
     */
    public String getNode() {
        return node;
    }

    /**
     * 获取 具体美颜选项
     */
    public String getKey() {
        return key;
    }

    /**
     * 获取 美颜强度（百分百）
     * 取值范围0.0f-1.0f
     */
    public float getIntensity() {
        return intensity;
    }

    /**
     * 设置 美颜强度（百分百）
     * 取值范围0.0f-1.0f
     */
    public PLVBytedBeautyOption setIntensity(float intensity) {
        this.intensity = intensity;
        return this;
    }

    /**
     * 判断 是否启用美颜
     */
    public boolean isEnable() {
        return isEnable;
    }

    /**
     * 设置 是否启用美颜
     */
    public PLVBytedBeautyOption setEnable(boolean enable) {
        isEnable = enable;
        return this;
    }

}
