/*
 * Displays a team member's profile page. onViewCreated reads a serialized TeamMemberItem from the
 * "data" argument, and bindUserInfo fills the bound views from it. initial gives the top bar a
 * back button and the signed-in user's real name. The sign and service counts come from
 * Preferences rather than from the item. Arguments must be set before the view is created, because
 * onViewCreated reads them without a null check.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.model.TeamMemberItem;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserCenterFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.head)
    CircleImageView mAvatar;
    @BindView(R.id.userName)
    TextView mUserName;
    @BindView(R.id.role)
    TextView mRole;
    @BindView(R.id.monitor)
    TextView mSignCount;
    @BindView(R.id.consult)
    TextView mServerCount;
    @BindView(R.id.user_introduce)
    TextView mUserIntroduce;
    @BindView(R.id.user_skill)
    TextView mUserSkill;
    @BindView(R.id.sex)
    ImageView mSex;

    /**
     * Member being shown. If the "data" argument holds null, only the two counts are filled.
     */
    TeamMemberItem item;

    public UserCenterFragment() {
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_centert;
    }

    @Override
    protected void initial(View view) {
        initTopBar();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // The title shows the signed-in user's name, not the name of the member being viewed.
        mTopBar.setTitle(User.getSelf().getRealName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        item = (TeamMemberItem) bundle.getSerializable("data");
        bindUserInfo();
    }

    private void bindUserInfo(){
        // Both counts default to 0 when the preference key is absent, so a fresh install shows "0"
        // twice.
        mSignCount.setText(String.valueOf(Preferences.getInstance().getInt("signCount",0)));
        mServerCount.setText(String.valueOf(Preferences.getInstance().getInt("serverCount",0)));
        if (item != null){
            // A local image is set first, and then ImageLoader is asked to load the member's head
            // icon into the same view.
            mAvatar.setImageResource(item.getUserMedical().getUserMedicalInfo() != null && "0".equals(item.getUserMedical().getUserMedicalInfo().getSex()) ? R.mipmap.icon_man : R.mipmap.icon_man);
            ImageLoader.into(mAvatar,item.getHeadIcon());
            if (item.getUserMedical().getUserMedicalInfo() != null)
                mUserName.setText(item.getUserMedical().getUserMedicalInfo().getName());
            // Only role "1" sets a label; any other role leaves mRole with its layout text.
            if ("1".equals(item.getRole()))
                mRole.setText("医生");
            UserMedicalInfo medicalInfo = item.getUserMedical().getUserMedicalInfo();
            // When the medical info is null, the introduction, skills and sex icon all keep their
            // layout defaults.
            if (medicalInfo != null){
                mUserIntroduce.setText(medicalInfo.getSummary());
                mUserSkill.setText(medicalInfo.getSkilled());
                // Sex code "0" shows the female icon and "1" the male icon; any other value, null
                // included, hides the icon.
                if ("0".equals(medicalInfo.getSex())){
                    mSex.setImageResource(R.mipmap.gender_female);
                    mSex.setVisibility(View.VISIBLE);
                }else if ("1".equals(medicalInfo.getSex())){
                    mSex.setImageResource(R.mipmap.gender_male);
                    mSex.setVisibility(View.VISIBLE);
                }else {
                    mSex.setVisibility(View.GONE);
                }
            }
        }
    }
}
