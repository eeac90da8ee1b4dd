// Stand-in for Matisse 0.5.3-beta (com.zhihu.matisse), written from the app's callers.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

/** Builds the settings of one pick and starts the picker. */
public final class SelectionCreator {
    private final Activity activity;
    private final SelectionSpec spec;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        spec = SelectionSpec.reset();
        spec.mimeTypes = mimeTypes;
    }

    public SelectionCreator capture(boolean enable) {
        spec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        spec.captureStrategy = strategy;
        return this;
    }

    /** The picker is the system's, so its theme is the system's. */
    public SelectionCreator theme(int themeId) {
        return this;
    }

    /**
     * Ignored in this stub, unlike Matisse, which stores countable, thumbnailScale and showPreview
     * in its selection spec for its own grid and preview screens.
     */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int max) {
        spec.maxSelectable = max;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    /** The system picker loads its own thumbnails. */
    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        if (filter != null) spec.filters.add(filter);
        return this;
    }

    public SelectionCreator showPreview(boolean show) {
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, MatisseActivity.class), requestCode);
    }
}
