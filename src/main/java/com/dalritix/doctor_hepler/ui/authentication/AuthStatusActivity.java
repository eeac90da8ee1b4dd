/*
 * Shows a status screen for the cached current user and routes its one button by that user's
 * status code. init reads User.getSelf once into the user field, and confirmClick switches on that
 * same field, so the labels and the button's action come from one snapshot. Status "4" leads on to
 * MainActivity, while "2" and "3" lead back to AuthActivity. Any other status, or no cached user,
 * keeps the layout's default texts and makes the button do nothing. The back key is consumed, so
 * the button is the only way out.
 */
package com.dalritix.doctor_hepler.ui.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.MainActivity;

public class AuthStatusActivity extends BaseActivity {

    @BindView(R.id.textStatus)
    TextView textStatus;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.button)
    QMUIRoundButton button;
    /**
     * Snapshot taken once in init; confirmClick reads it again so that the action always matches
     * the labels that were shown.
     */
    private User user;

    @Override
    protected void init(Bundle savedInstanceState) {
        user = User.getSelf();
        if (user != null) {
            switch (user.getStatus()) {
                case "4":
                    textStatus.setText("您的资料已成功提交");
                    message.setText(getString(R.string.review_ing));
                    button.setText("继续体验");
                    break;
                case "2":
                    // For "2" the headline is the server's examine result rather than a fixed
                    // text.
                    textStatus.setText(user.getExamineResult());
                    message.setText(getString(R.string.review_fail));
                    button.setText("重新提交");
                    break;
                case "3":
                    // For "3" the headline keeps its layout default; only the message and the
                    // button label change.
                    message.setText("您的资料未审核");
                    button.setText("去审核");
                    break;
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AuthStatusActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_status;
    }

    @OnClick(R.id.button)
    public void confirmClick(View view) {
        if (user != null) {
            switch (user.getStatus()) {
                case "4":
                    //审核中
                    MainActivity.start(this);
                    finish();
                    break;
                // There is no break here, so "2" falls through to the "3" branch and both reopen
                // AuthActivity.
                case "2":
                    //审核失败
                case "3":
                    //未审核
                    AuthActivity.start(this);
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the system never finishes this screen from
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
