// Stand-in for the NetEase IM UI kit (nim.uikit), written from the app's callers.
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A chat screen: a title bar with the customization's buttons over the screen's layout
 * (getContentViewId(), or the kit's own), and the message fragment in its container
 * (R.id.message_fragment_container unless the fragment names another). Extras: "account",
 * "customization", "anchor".
 */
public abstract class BaseMessageActivity extends UI {
    protected String sessionId;
    protected SessionCustomization customization;
    protected MessageFragment fragment;
    private int toolbarId;

    protected abstract MessageFragment fragment();

    protected abstract SessionTypeEnum getSessionType();

    /** The screen's layout; 0 for the kit's own. */
    protected int getContentViewId() {
        return 0;
    }

    /** Runs once the content is set, before the fragment is added. */
    protected void findViews() {
    }

    /** The kit's own layout: the fragment's container filling the screen. */
    protected View defaultContent() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        FrameLayout fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(R.id.message_fragment_container);
        content.addView(fragmentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return content;
    }

    /** The fragment with this screen's extras as arguments. */
    protected MessageFragment newFragment() {
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        args.putSerializable("type", getSessionType());
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setArguments(args);
        messageFragment.setContainerId(R.id.message_fragment_container);
        return messageFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbarId = View.generateViewId();
        toolbar.setId(toolbarId);
        toolbar.setVisibility(View.GONE);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = getContentViewId() != 0 ? LayoutInflater.from(this).inflate(getContentViewId(), root, false) : defaultContent();
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        ToolBarOptions options = new ToolBarOptions();
        options.titleString = UserInfoHelper.getUserTitleName(sessionId, getSessionType());
        setToolBar(toolbarId, options);
        setTitle(options.titleString);
        addButtons(toolbar);
        findViews();

        fragment = fragment();
        int containerId = fragment.getContainerId() != 0 ? fragment.getContainerId() : R.id.message_fragment_container;
        if (findViewById(containerId) == null) {
            FrameLayout fragmentContainer = new FrameLayout(this);
            fragmentContainer.setId(containerId);
            root.addView(fragmentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    private void addButtons(Toolbar toolbar) {
        if (customization == null || customization.buttons == null) return;
        for (SessionCustomization.OptionsButton button : customization.buttons) {
            ImageView view = new ImageView(this);
            view.setImageResource(button.iconId);
            int size = Math.round(40 * getResources().getDisplayMetrics().density);
            view.setOnClickListener(v -> button.onClick(this, v, sessionId));
            toolbar.addView(view, new Toolbar.LayoutParams(size, size, Gravity.END));
        }
    }

    /** A new chat asked for while this one is on top: shown in place of it. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        recreate();
    }

    /** Results of screens the actions started come back here and go on to the action. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fragment != null) fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
