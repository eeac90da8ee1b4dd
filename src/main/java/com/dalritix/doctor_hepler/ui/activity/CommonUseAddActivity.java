/*
 * Lets the user type a new phrase while a counter shows its length out of 50. On the confirm
 * button the text is trimmed, appended to the list stored through DataHelper and posted on the
 * event bus with tag "commonUse", so an open phrase list can show it, and the screen closes. Empty
 * input only shows a toast.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.DataHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;

import java.util.List;

import org.simple.eventbus.EventBus;

public class CommonUseAddActivity extends BaseToolbarActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.num)
    TextView num;


    /**
     * Plain start with no result; the new phrase reaches the list screen by the event bus instead.
     */
    public static void start(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, CommonUseAddActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_use_add;
    }

    @Override
    protected void initView() {
        hideEmptyView();
        setTitle("新建常用语");
        editText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Shows the current length, e.g. 12 characters gives "12/50".
                num.setText(s.length() + "/50");
            }
        });
    }


    @Override
    protected void initData() {

    }

    @OnClick(R.id.bt_sure)
    public void onClick(View view) {
        // Trimming makes whitespace-only input count as empty.
        String trim = editText.getText().toString().trim();
        if (trim.length() == 0){
            Utils.showToast(getString(R.string.input_common_use));
            return;
        }else {
            List<String> list = DataHelper.getCommonUse();
            // Storage is updated before the post so the list screen and storage agree; duplicates
            // are not checked.
            list.add(trim);
            DataHelper.saveCommonUse(list);
            // The tag must match the @Subscriber tag in CommonUseActivity or the list screen never
            // sees the phrase.
            EventBus.getDefault().post(trim,"commonUse");
            finish();
        }
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }


    @Override
    protected int rootViewColor() {
        return R.color.colorF5F5F5;
    }
}
