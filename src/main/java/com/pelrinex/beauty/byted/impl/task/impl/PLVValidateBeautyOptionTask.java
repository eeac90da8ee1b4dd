/*
 * Enables PLVBytedBeautyOption values whose keys are listed in the copied resources, working on a
 * background AsyncTask. For each option not yet enabled, it reads the .config_file JSON array of
 * that option's node under assets/resource/ComposeMakeup.bundle/ComposeMakeup. Every option of
 * that node whose key appears there is turned on. Options are only switched on, never off, and the
 * task counts as successful whatever it returns.
 */
package com.pelrinex.beauty.byted.impl.task.impl;

import android.content.Context;
import android.util.Log;

import com.pelrinex.beauty.byted.common.utils.FileUtils;
import com.pelrinex.beauty.byted.impl.options.PLVBytedBeautyOption;
import com.pelrinex.beauty.byted.impl.task.PLVAbsAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * 校验Beauty Option是否有效任务
 */
public class PLVValidateBeautyOptionTask extends PLVAbsAsyncTask<Object, Void> {

    private static final String TAG = PLVValidateBeautyOptionTask.class.getSimpleName();
    private static final String DESTINATION_ROOT_DIR = "assets";
    private static final String DESTINATION_PATH = "resource/ComposeMakeup.bundle/ComposeMakeup/";

    private final WeakReference<Context> contextWeakReference;

    public PLVValidateBeautyOptionTask(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    @Override
    protected Integer doInBackground(Object... objects) {
        final Context context = contextWeakReference.get();
        if (context == null) {
            Log.e(TAG, "Validated beauty option failed, context is null");
            // -5 is only logged; isSuccess treats it as success, so a chain goes on.
            return -5;
        }
        validateBeautyOption(context);
        Log.d(TAG, "Validated beauty option success");
        return 0;
    }

    private void validateBeautyOption(Context context) {
        for (PLVBytedBeautyOption beautyOption : PLVBytedBeautyOption.values()) {
            // Enabled options are skipped, so a node's file is read again for each of its options
            // still disabled.
            if (beautyOption.isEnable()) {
                continue;
            }
            final String node = beautyOption.getNode();
            final Set<String> supportKeyList = readSupportKeyFromNode(context, node);
            setOptionEnable(node, supportKeyList);
        }
    }

    private Set<String> readSupportKeyFromNode(Context context, String node) {
        final File externalFileDir =
                context.getExternalFilesDir(PLVValidateBeautyOptionTask.DESTINATION_ROOT_DIR);
        final String configFilePath = PLVValidateBeautyOptionTask.DESTINATION_PATH + node + "/.config_file";
        File configFile = new File(externalFileDir, configFilePath);
        // A config that is missing, unreadable or a directory yields null, which leaves the node's
        // options unchanged.
        if (!configFile.exists() || configFile.isDirectory() || !configFile.canRead()) {
            return null;
        }
        final String configJson = FileUtils.loadStringFromFile(configFile);
        if (configJson == null) {
            return null;
        }
        try {
            final JSONArray jsonArray = new JSONArray(configJson);
            final int length = jsonArray.length();
            final Set<String> set = new HashSet<>(length);
            // For example, a file holding ["a","b"] gives the set {a, b}, and duplicate keys
            // collapse into one.
            for (int i = 0; i < length; i++) {
                final String key = jsonArray.optString(i);
                set.add(key);
            }
            return set;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setOptionEnable(String node, Set<String> supportKeyList) {
        // A null node or a null set means there is nothing to enable.
        if (node == null || supportKeyList == null) {
            return;
        }
        for (PLVBytedBeautyOption beautyOption : PLVBytedBeautyOption.values()) {
            // Matches across all options, not only the one that caused the read; e.g. node n with
            // keys {a, b} enables every option of node n keyed a or b.
            if (node.equals(beautyOption.getNode())
                    && supportKeyList.contains(beautyOption.getKey())) {
                beautyOption.setEnable(true);
            }
        }
    }

    @Override
    public boolean isSuccess(Integer code) {
        //该Task始终视为成功
        return true;
    }
}
