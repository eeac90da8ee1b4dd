// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.common.activity;

import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/** The kit's base screen: a title bar of its own (a Toolbar in the content), status-bar colour, destroyed check. */
public class UI extends FragmentActivity {
    private boolean destroyed;
    private Toolbar toolbar;

    /** Shows the content's toolbar with the options' title and a back arrow; the window's own action bar hides. */
    public void setToolBar(int toolBarId, ToolBarOptions options) {
        toolbar = findViewById(toolBarId);
        if (toolbar == null) return;
        if (getActionBar() != null) getActionBar().hide();
        toolbar.setVisibility(View.VISIBLE);
        if (options.titleString != null) toolbar.setTitle(options.titleString);
        else if (options.titleId != 0) toolbar.setTitle(options.titleId);
        else toolbar.setTitle(getTitle());
        if (options.isNeedNavigate) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    public void setToolBar(int toolbarId, int titleId, int logoId) {
        ToolBarOptions options = new ToolBarOptions();
        options.titleId = titleId;
        setToolBar(toolbarId, options);
        if (toolbar != null && logoId != 0) toolbar.setLogo(logoId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) toolbar.setTitle(title);
    }

    /** Colours the status bar; darkText asks for dark icons on a light colour. */
    public void setStatusBarColor(int colorRes, boolean darkText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Without the platform's nullable mark: the kit's screens look up views their layout holds. */
    @Override
    @androidx.annotation.NonNull
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    public boolean isDestroyedCompatible() {
        return destroyed || isDestroyed();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
