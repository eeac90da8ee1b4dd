/*
 * Builds the list of filters available from the copied resources, on a background AsyncTask, and
 * hands it to PLVBytedFilterOptionHandler. Each entry name under
 * assets/resource/FilterResource.bundle/Filter is looked up as a filter key. Known keys are
 * initialised and listed after a leading no-effect option. The task counts as successful whatever
 * code it returns.
 */
package com.pelrinex.beauty.byted.impl.task.impl;

import android.content.Context;
import android.util.Log;

import com.pelrinex.beauty.byted.impl.options.PLVBytedFilterOption;
import com.pelrinex.beauty.byted.impl.options.PLVBytedFilterOptionHandler;
import com.pelrinex.beauty.byted.impl.task.PLVAbsAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 校验Filter Option是否有效任务
 */
public class PLVValidateFilterOptionTask extends PLVAbsAsyncTask<Object, Void> {

    private static final String TAG = PLVValidateFilterOptionTask.class.getSimpleName();
    private static final String DESTINATION_ROOT_DIR = "assets";
    private static final String DESTINATION_PATH = "resource/FilterResource.bundle/Filter";

    private final WeakReference<Context> contextWeakReference;

    public PLVValidateFilterOptionTask(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    @Override
    protected Integer doInBackground(Object... objects) {
        final Context context = contextWeakReference.get();
        if (context == null) {
            Log.e(TAG, "Validated filter option failed, context is null");
            // Only logged; isSuccess still reports success, so a chain goes on.
            return -6;
        }
        validateFilterOption(context);
        Log.d(TAG, "Validated filter option success");
        return 0;
    }

    private void validateFilterOption(Context context) {
        final File externalFileDir = context.getExternalFilesDir(DESTINATION_ROOT_DIR);
        final File file = new File(externalFileDir, PLVValidateFilterOptionTask.DESTINATION_PATH);
        // Without the directory, the handler's list is left as it was rather than cleared.
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        final File[] fileDirFiles = file.listFiles();
        if (fileDirFiles == null) {
            return;
        }
        // One extra slot for the no-effect entry, which always comes first.
        final List<PLVBytedFilterOption> filterOptionList = new ArrayList<>(fileDirFiles.length + 1);
        filterOptionList.add(PLVBytedFilterOption.NO_EFFECT_OPTION);
        // The order follows listFiles, which does not guarantee any sorting.
        for (File filterDir : fileDirFiles) {
            final String key = filterDir.getName();
            final PLVBytedFilterOption option = PLVBytedFilterOption.get(key);
            // Names without a matching option are ignored.
            if (option == null) {
                continue;
            }
            option.initByKey(key);
            filterOptionList.add(option);
        }
        PLVBytedFilterOptionHandler.getInstance().setSupportFilterList(filterOptionList);
    }

    @Override
    public boolean isSuccess(Integer code) {
        //该Task始终视为成功
        return true;
    }
}
