/*
 * Singleton holding the list of filters offered to the user; setSupportFilterList replaces it
 * wholesale and getSupportFilterList exposes it read-only.
 */
package com.pelrinex.beauty.byted.impl.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 滤镜选项持有处理类
 * <p>
 * 滤镜列表初始化 {@link #setSupportFilterList(List)}
 */
public class PLVBytedFilterOptionHandler {

    // <editor-fold defaultstate="collapsed" desc="实现单例持有">
    private PLVBytedFilterOptionHandler() {
    }

    private static final class InstanceHolder {
        private static final PLVBytedFilterOptionHandler INSTANCE = new PLVBytedFilterOptionHandler();
    }

    public static PLVBytedFilterOptionHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }
    // </editor-fold>

    /**
     * 滤镜效果
     */
    private final List<PLVBytedFilterOption> supportFilterList = new ArrayList<>();

    public void setSupportFilterList(List<PLVBytedFilterOption> supportFilterList) {
        this.supportFilterList.clear();
        // Copies the elements, so later changes to the caller's list do not reach this one; a null
        // argument throws after the list has already been cleared.
        this.supportFilterList.addAll(supportFilterList);
    }

    public List<? extends PLVBytedFilterOption> getSupportFilterList() {
        // Returns a live read-only view, so it shows later replacements rather than a snapshot.
        return Collections.unmodifiableList(supportFilterList);
    }

}
