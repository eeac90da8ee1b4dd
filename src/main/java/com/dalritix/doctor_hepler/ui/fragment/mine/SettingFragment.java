/*
 * Builds the settings screen: a top bar with a back button, one grouped list whose rows open
 * avatar, introduction, signature and password editors, and an exit button that logs out after a
 * confirmation dialog. The rows come from one of two branches chosen by Utils.isNurse(). The
 * signature row is only added when that check is false. A circular avatar view is created in code
 * and placed in the avatar row, and onResume refreshes its image from the stored user. Logging out
 * stops instant-messaging notifications and push delivery, caches the phone number, deletes the
 * stored user and opens the login activity.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.dalritix.doctor_hepler.login.DLoginActivity;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;
import com.dalritix.doctor_hepler.ui.activity.ModifyAvatarActivity;
import com.dalritix.doctor_hepler.ui.authentication.AutographActivity;
import com.dalritix.doctor_hepler.ui.authentication.ProfileEditActivity;
import com.dalritix.doctor_hepler.user.ModifyAvatarFragment;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment {
    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Built in code rather than from the layout so it can be attached as the avatar row's custom
     * accessory; onResume later swaps its image.
     */
    private CircleImageView avatar;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initial(View view) {
        // initAvatar must run before initGroupListView, which attaches the avatar view to its row.
        initAvatar();
        initTopBar();
        initGroupListView();
    }

    private void initAvatar() {
        avatar = new CircleImageView(mActivity);
        avatar.setImageResource(R.mipmap.avatar);
        // 32 dp square, converted to pixels for the current screen density.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(QMUIDisplayHelper.dp2px(mActivity, 32), QMUIDisplayHelper.dp2px(mActivity, 32));
        avatar.setLayoutParams(params);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            popBackStack();
        });
        mTopBar.setTitle(getString(R.string.setting));
    }

    private void initGroupListView() {
        QMUICommonListItemView avatarItem = mGroupListView.createItemView(getString(R.string.avatar));
        avatarItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        avatarItem.addAccessoryCustomView(avatar);
        QMUICommonListItemView introItem = mGroupListView.createItemView(getString(R.string.personalIntroduce));
        introItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView signItem = mGroupListView.createItemView(getString(R.string.mySign));
        signItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView passItem = mGroupListView.createItemView(getString(R.string.modifyPass));
        passItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // The signItem is built in both cases but only added to the list in this branch.
        if (!Utils.isNurse()) {
            QMUIGroupListView.newSection(getContext())
                    .setUseTitleViewForSectionSpace(false)
                    .addItemView(avatarItem, v -> {
                        User user = User.getSelf();
                        // A user with no medical info gets an empty record saved before the avatar
                        // fragment opens.
                        if (user != null && user.getUserMedicalInfo() == null) {
                            user.setUserMedicalInfo(new UserMedicalInfo());
                            user.saveSelf();
                        }
                        startFragment(new ModifyAvatarFragment());
                    })
                    .addItemView(introItem, v -> {
                        User user = User.getSelf();
                        if (user != null) {
                            UserMedicalInfo info = user.getUserMedicalInfo();
                            // A missing record is replaced by an empty one for this launch only
                            // and is not saved, unlike the avatar row.
                            info = info == null ? new UserMedicalInfo() : info;
                            ProfileEditActivity.start(mActivity, true, info);
                        }
                    })
                    .addItemView(signItem, v -> {
                        User user = User.getSelf();
                        if (user != null) {
                            UserMedicalInfo info = user.getUserMedicalInfo();
                            info = info == null ? new UserMedicalInfo() : info;
                            AutographActivity.start(mActivity, true, info);
                        }
                    })
                    .addItemView(passItem, v -> {
                        startFragment(new ModifyPassFragment());
                    })
                    .addTo(mGroupListView);
        } else {
            QMUIGroupListView.newSection(getContext())
                    .setUseTitleViewForSectionSpace(false)
                    .addItemView(avatarItem, v -> {
                        startActivity(new Intent(getContext(), ModifyAvatarActivity.class));
                    })
                    .addItemView(introItem, v -> {
                        // Without authentication the row only shows a toast, and nothing opens.
                        if (!Utils.isAuth()) {
                            Utils.showToast(Utils.authText());
                        } else {
                            User user = User.getSelf();
                            if (user != null) {
                                UserMedicalInfo info = user.getUserMedicalInfo();
                                // Unlike the other branch, a missing record opens nothing.
                                if (info != null) {
                                    ProfileEditActivity.start(mActivity, true, info);
                                }
                            }
                        }
                    })
                    .addItemView(passItem, v -> {
                        startFragment(new ModifyPassFragment());
                    })
                    .addTo(mGroupListView);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        User user = User.getSelf();
        // Without medical info the avatar keeps its current image, at first the R.mipmap.avatar
        // default.
        if (user != null && user.getUserMedicalInfo() != null) {
            if (user.getHeadIcon() != null) {
                ImageLoader.into(avatar, user.getHeadIcon());
            } else {
                // With no head icon, the sex value "0" picks icon_women and any other value picks
                // icon_man.
                avatar.setImageResource("0".equals(user.getUserMedicalInfo().getSex()) ? R.mipmap.icon_women : R.mipmap.icon_man);
            }
        }
    }

    @OnClick(R.id.exit)
    public void exitClick(View view) {
        // exit() only runs from the confirm action; cancel just closes the dialog.
        new QMUIDialog.MessageDialogBuilder(mActivity)
                .setTitle(getString(R.string.reminder))
                .setMessage(getString(R.string.reminderExit))
                .addAction(getString(R.string.cancel), (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(getString(R.string.confirm), (dialog, index) -> {
                    dialog.dismiss();
                    exit();
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void exit() {
        // Stops instant-messaging notifications and logs out of its UI kit, then stops push
        // delivery before local user data is removed.
        NIMClient.toggleNotification(false);
        NimUIKit.logout();
        JPushInterface.stopPush(mActivity);
        // The phone is read from the stored user before User.deleteSelf runs, and is kept under
        // "cachePhone".
        Preferences.getInstance().putString("cachePhone", User.getSelf().getPhone());
        User.deleteSelf();
        DLoginActivity.start(mActivity);
        // The hosting activity is finished after the login activity starts, so back does not
        // return to the logged-out screen.
        mActivity.finish();
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }
}
