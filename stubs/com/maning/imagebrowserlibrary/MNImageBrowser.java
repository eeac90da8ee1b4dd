// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary), written from the app's callers.
package com.maning.imagebrowserlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/** Opens a full-screen browser over a list of pictures, starting at one of them. */
public final class MNImageBrowser {
    private final Context context;

    private MNImageBrowser(Context context) {
        this.context = context;
        MNImageBrowserActivity.images = new ArrayList<>();
        MNImageBrowserActivity.position = 0;
        MNImageBrowserActivity.fullScreen = false;
        MNImageBrowserActivity.openAnim = 0;
        MNImageBrowserActivity.exitAnim = 0;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setImageEngine(ImageEngine engine) {
        MNImageBrowserActivity.engine = engine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> images) {
        MNImageBrowserActivity.images = images != null ? images : new ArrayList<>();
        return this;
    }

    public MNImageBrowser setFullScreenMode(boolean fullScreen) {
        MNImageBrowserActivity.fullScreen = fullScreen;
        return this;
    }

    /** A tap on a picture closes the browser; there is no other gesture to close it. */
    public MNImageBrowser setOpenPullDownGestureEffect(boolean open) {
        return this;
    }

    public MNImageBrowser setActivityOpenAnime(int anim) {
        MNImageBrowserActivity.openAnim = anim;
        return this;
    }

    public MNImageBrowser setActivityExitAnime(int anim) {
        MNImageBrowserActivity.exitAnim = anim;
        return this;
    }

    public MNImageBrowser setCurrentPosition(int position) {
        MNImageBrowserActivity.position = position;
        return this;
    }

    /** Opens the browser; view is the one tapped. */
    public void show(View view) {
        Intent intent = new Intent(context, MNImageBrowserActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) ((Activity) context).overridePendingTransition(MNImageBrowserActivity.openAnim, 0);
    }
}
