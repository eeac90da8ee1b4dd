/*
 * Lets the user edit two free-text fields of a UserMedicalInfo, a personal introduction and a
 * skills text, and submit them to the server. start() packs the info as JSON together with a
 * modify flag. initView unpacks both, fills the fields and sets up the top bar and listeners. Each
 * keystroke refreshes a length counter and re-checks whether submit is allowed. submitClick writes
 * the trimmed texts back into the info. In modify mode it sends an update and stores the info on
 * the cached self user; otherwise it commits the info, marks the user's status and opens the
 * authentication status screen.
 */
package com.dalritix.doctor_hepler.ui.authentication;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;
import com.dalritix.doctor_hepler.ui.MainActivity;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.util.Objects;

/**
 * 编辑简介（个人介绍|擅长领域）页面
 */
public class ProfileEditActivity extends BaseToolbarActivity implements View.OnTouchListener {

    /**
     * Intent extra key for the UserMedicalInfo as a JSON string, written by start and parsed back
     * in initView.
     */
    private static final String EXTRAS_USER_MEDICAL_INFO = "UserMedicalInfo";

    /**
     * Intent extra key for the modify flag; a missing extra reads as false, the first-time
     * submission flow.
     */
    private static final String EXTRAS_MODIFY = "modify";

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.editIntro)
    EditText editIntro;

    @BindView(R.id.limitIntro)
    TextView limitIntro;

    @BindView(R.id.editSkill)
    EditText editSkill;

    @BindView(R.id.limitSkill)
    TextView limitSkill;

    @BindView(R.id.submit)
    TextView submit;

    /**
     * When true, the submit label changes, no skip button is added and submitClick calls the
     * update API instead of the commit API.
     */
    private boolean modify;

    /**
     * Holds the values loaded from the intent, which setButtonStatus compares the fields against
     * until submitClick overwrites them.
     */
    private UserMedicalInfo userMedicalInfo;

    public ProfileEditActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_edit;
    }

    @Override
    protected void initView() {
        // Must be read before initTopBar, which decides from it whether to add the skip button.
        modify = getIntent().getBooleanExtra(EXTRAS_MODIFY, false);
        initTopBar();
        // Listeners are attached before the setText calls below, so filling the fields already
        // updates both counters.
        initListener();

        String json = getIntent().getStringExtra(EXTRAS_USER_MEDICAL_INFO);
        if (json != null) {
            userMedicalInfo = JSON.parseObject(json, UserMedicalInfo.class);
            String summary = userMedicalInfo.getSummary();
            String skilled = userMedicalInfo.getSkilled();
            editIntro.setText(summary);
            editSkill.setText(skilled);
            // This overrides whatever the watchers computed during setText; e.g. summary "abc"
            // with skilled null leaves submit enabled even though nothing has changed yet.
            submit.setEnabled(!TextUtils.isEmpty(summary) || !TextUtils.isEmpty(skilled));
        } else {
            // Without the extra there is nothing to edit, so the screen shows a toast and closes.
            Utils.showToast("非法调用");
            finish();
        }


        if (modify) {
            submit.setText("保存");
        }
        initializeEditText(editSkill);
        initializeEditText(editIntro);
    }

    @Override
    protected void initData() {
        hideEmptyView();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        mTopBar.setTitle("个人介绍");
        if (!modify) {
            // Only in the first-time flow: this right button opens MainActivity without submitting
            // anything.
            mTopBar.addRightTextButton("跳过", QMUIViewHelper.generateViewId())
                    .setOnClickListener(v -> MainActivity.start(this));
        }
    }

    private void initListener() {
        editIntro.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = editIntro.getText().toString().trim();
                // The counter shows the trimmed length, e.g. "  hi " shows "2/500".
                limitIntro.setText(trim.length() + "/500");
                setButtonStatus();
            }
        });

        editSkill.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = editSkill.getText().toString().trim();
                limitSkill.setText(trim.length() + "/500");
                setButtonStatus();
            }
        });
    }

    /**
     * 设置提交按钮是否能点击
     */
    private void setButtonStatus() {
        String intro = editIntro.getText().toString();
        String skill = editSkill.getText().toString();
        int len1 = intro.length();
        int len2 = skill.length();

        // Submit is allowed when either field differs from its loaded value and at least one field
        // is non-empty. The comparison uses untrimmed text. With a null loaded summary, an empty
        // field counts as changed, and the length check is what rejects both fields being empty.
        boolean canSubmit = (!Objects.equals(intro, userMedicalInfo.getSummary())
                || !Objects.equals(skill, userMedicalInfo.getSkilled())) && (len1 > 0 || len2 > 0);
        submit.setEnabled(canSubmit);
    }

    private void initializeEditText(EditText editText) {
        // The activity itself is the touch listener; onTouch picks the fields out by view id.
        editText.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.editSkill:
            case R.id.editIntro:
                // Keeps the parent container from taking over the gesture so the multi-line field
                // can scroll its own text; the hold is released on ACTION_UP. The mask strips the
                // pointer-index bits from the action.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // Returning false leaves normal EditText handling such as cursor placement and scrolling
        // intact.
        return false;
    }

    /**
     * 启动该Activity使用的
     */
    public static void start(Context context, boolean modify, UserMedicalInfo userMedicalInfo) {
        Intent intent = new Intent();
        intent.setClass(context, ProfileEditActivity.class);
        // The info travels as JSON text, which initView parses back with fastjson.
        intent.putExtra(EXTRAS_USER_MEDICAL_INFO, userMedicalInfo.toJson());
        intent.putExtra(EXTRAS_MODIFY, modify);
        context.startActivity(intent);
    }

    @OnClick({R.id.submit})
    public void submitClick(View view) {
        // Trimmed text is what gets saved and sent, while setButtonStatus compared untrimmed text.
        String intro = editIntro.getText().toString().trim();
        String skill = editSkill.getText().toString().trim();
        if (userMedicalInfo != null) {
            userMedicalInfo.setSummary(intro);
            userMedicalInfo.setSkilled(skill);
        }


        // When the info carries no medical id, the current user's id is used so that both API
        // calls below have an id.
        if (TextUtils.isEmpty(userMedicalInfo.getUserMedicalId())) {
            String userId = User.getSelf().getId();
            userMedicalInfo.setUserMedicalId(userId);
        }

        if (modify) {
            ApiService.updateUserInfo(userMedicalInfo.getUserMedicalId(), null, userMedicalInfo.getSummary(),
                    userMedicalInfo.getSkilled(), new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                        @Override
                        public void onSuccess(String s) {
                            ResponseResult result = JSON.parseObject(s, ResponseResult.class);
                            // A body that parses to null is ignored and the screen stays open.
                            if (result == null) {
                                return;
                            }

                            // Response code 0 is success: the edited info replaces the cached
                            // user's copy and is persisted before the screen closes.
                            if (result.getResponseCode() == 0) {
                                User self = User.getSelf();
                                self.setUserMedicalInfo(userMedicalInfo);
                                self.saveSelf();

                                finish();
                            } else {
                                // On any other code the server message is shown and the screen
                                // stays open for another try.
                                Utils.showToast(result.getResponseMsg());
                            }
                        }
                    });
        } else {
            ApiService.commitMedicalInfo(userMedicalInfo,
                    new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                        @Override
                        public void onSuccess(String s) {
                            ResponseResult result = JSON.parseObject(s, ResponseResult.class);
                            if (result == null) {
                                return;
                            }

                            if (result.getResponseCode() == 0) {
                                User self = User.getSelf();
                                // If no self user is cached, a successful commit changes nothing
                                // locally and the screen stays open.
                                if (self != null) {
                                    self.setStatus("4");
                                    self.saveSelf();
                                    AuthStatusActivity.start(ProfileEditActivity.this);
                                    finish();
                                }

                            } else {
                                Utils.showToast(result.getResponseMsg());
                            }
                        }
                    });

        }
    }
}
