/*
 * Keeps the vendor beauty options currently applied, together with the set of effect nodes they
 * belong to. API-level options are translated through a fixed map before they are stored. Every
 * change raises a volatile flag. A consumer polls it with shouldUpdateOption, applies the two
 * snapshots, then resets it with setAlreadyUpdatedOption. Removing an option does not delete it:
 * its intensity is set to zero and it is added again, so it stays in both sets until
 * clearBeautyOption. Mutations and snapshots lock the singleton, while the flag is read and
 * written without a lock.
 */
package com.pelrinex.beauty.byted.impl.options;

import com.pelrinex.beauty.api.options.PLVBeautyOption;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 美颜、美型 选项持有处理类
 * 调用 {@link #updateBeautyOption} 即可更新美颜效果 <br/>
 * 调用 {@link #removeBeautyOption} 即可移除对应效果 <br/>
 * <p/>
 */
public class PLVBytedBeautyOptionHandler {

    // <editor-fold defaultstate="collapsed" desc="实现单例持有">
    private PLVBytedBeautyOptionHandler() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization makes that single creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final PLVBytedBeautyOptionHandler INSTANCE = new PLVBytedBeautyOptionHandler();
    }

    public static PLVBytedBeautyOptionHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }
    // </editor-fold>

    /**
     * PLVBeautyOption -> PLVBytedBeautyOption 的映射
     */
    private static final Map<PLVBeautyOption, PLVBytedBeautyOption> OPTION_MAP = new HashMap<PLVBeautyOption, PLVBytedBeautyOption>() {{
        // Built by an instance initializer of an anonymous HashMap subclass; any API option absent
        // here maps to null and is ignored by the update and remove methods.
        put(PLVBeautyOption.BEAUTY_WHITEN, PLVBytedBeautyOption.BEAUTY_WHITEN);
        put(PLVBeautyOption.BEAUTY_SHARP, PLVBytedBeautyOption.BEAUTY_SHARP);
        put(PLVBeautyOption.BEAUTY_SMOOTH, PLVBytedBeautyOption.BEAUTY_SMOOTH);

        put(PLVBeautyOption.RESHAPE_DEFORM_OVERALL, PLVBytedBeautyOption.RESHAPE_DEFORM_OVERALL);
        put(PLVBeautyOption.RESHAPE_DEFORM_EYE, PLVBytedBeautyOption.RESHAPE_DEFORM_EYE);
        put(PLVBeautyOption.RESHAPE_DEFORM_NOSE, PLVBytedBeautyOption.RESHAPE_DEFORM_NOSE);
        put(PLVBeautyOption.RESHAPE_DEFORM_ZOOM_MOUTH, PLVBytedBeautyOption.RESHAPE_DEFORM_ZOOM_MOUTH);
        put(PLVBeautyOption.RESHAPE_DEFORM_FOREHEAD, PLVBytedBeautyOption.RESHAPE_DEFORM_FOREHEAD);
        put(PLVBeautyOption.RESHAPE_DEFORM_ZOOM_JAWBONE, PLVBytedBeautyOption.RESHAPE_DEFORM_ZOOM_JAWBONE);

        put(PLVBeautyOption.RESHAPE_BEAUTY_WHITEN_TEETH, PLVBytedBeautyOption.RESHAPE_BEAUTY_WHITEN_TEETH);
        put(PLVBeautyOption.RESHAPE_BEAUTY_BRIGHTEN_EYE, PLVBytedBeautyOption.RESHAPE_BEAUTY_BRIGHTEN_EYE);
    }};

    /**
     * 标记 美颜效果是否变更，供使用方判断是否需要更新美颜能力
     */
    private volatile boolean shouldUpdateOption = false;

    /**
     * 持有应用当前的 美颜效果
     */
    private final Set<PLVBytedBeautyOption> beautyOptions = new HashSet<>();
    /**
     * Only grows until clearBeautyOption; a node stays listed even after every option in it has
     * dropped to zero intensity.
     */
    private final Set<String> beautyOptionNodes = new HashSet<>();

    /**
     * Copies the API option's intensity onto the shared vendor constant before storing it; options
     * with no mapping are dropped silently.
     */
    public void updateBeautyOption(PLVBeautyOption option) {
        PLVBytedBeautyOption bytedBeautyOption = mapFromBeautyOption(option);
        if (bytedBeautyOption != null) {
            updateBeautyOption(bytedBeautyOption.setIntensity(option.getIntensity()));
        }
    }

    /**
     * 更新选项项，强度为零即表示移除
     *
     * @param option 美颜选项项
     */
    public synchronized void updateBeautyOption(PLVBytedBeautyOption option) {
        // Adding a constant that is already present leaves the set unchanged, but its new
        // intensity is still visible through the set because the set holds the constant itself.
        beautyOptions.add(option);
        beautyOptionNodes.add(option.getNode());
        // Raised only after both sets are updated, inside the lock, so a consumer that sees the
        // flag gets consistent snapshots.
        shouldUpdateOption = true;
    }

    /**
     * 移除美颜效果（通过 将选项强度设为零 实现）
     *
     * @param option 美颜选项项
     */
    public void removeBeautyOption(PLVBeautyOption option) {
        PLVBytedBeautyOption bytedBeautyOption = mapFromBeautyOption(option);
        if (bytedBeautyOption != null) {
            removeBeautyOption(bytedBeautyOption);
        }
    }

    public void removeBeautyOption(PLVBytedBeautyOption option) {
        // Example: removing BEAUTY_SMOOTH sets its intensity to 0 and re-adds it, so the next
        // snapshot still contains it with 0 and the node "beauty_Android_lite" stays listed.
        updateBeautyOption(option.setIntensity(0f));
    }

    /**
     * 清空美颜效果
     */
    public synchronized void clearBeautyOption() {
        beautyOptions.clear();
        beautyOptionNodes.clear();
        shouldUpdateOption = true;
    }

    /**
     * 返回 美颜选项 的快照
     */
    public synchronized Set<PLVBytedBeautyOption> getBeautyOptions() {
        // The copy isolates set membership, but its elements are the shared enum constants, so
        // their intensities can still change after the snapshot is taken.
        return new HashSet<>(beautyOptions);
    }

    /**
     * 返回 根据美颜选项 中映射的美颜节点 的快照
     */
    public synchronized Set<String> getBeautyOptionNodes() {
        return new HashSet<>(beautyOptionNodes);
    }

    /**
     * 询问 是否有更新美颜效果
     */
    public boolean shouldUpdateOption() {
        return shouldUpdateOption;
    }

    /**
     * 告知已完成 更新美颜效果
     */
    public void setAlreadyUpdatedOption() {
        // Meant to be called after the consumer has applied the snapshots taken while the flag was
        // set.
        shouldUpdateOption = false;
    }

    /**
     * description: 获取 PLVBeautyOption -> PLVBytedBeautyOption 的映射
     */
    public PLVBytedBeautyOption mapFromBeautyOption(PLVBeautyOption option) {
        // Returns null both for an unmapped option and for a null argument, since HashMap lookup
        // of a missing or null key yields null.
        return OPTION_MAP.get(option);
    }

}
