/*
 * Doctor recommendation screen whose three filter buttons each open a bottom sheet of twenty
 * placeholder rows; tapping a row closes the sheet and toasts its 1-based label. The top bar and
 * search field are bound through the companion binding class, and the search field only receives a
 * hint.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseActivity;

/**
 * 推荐医生
 *
 */
public class RecommendDoctorActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.edt_search)
    EditText mEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_doctor;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTopBar.setTitle("推荐医生");
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            finish();
        });
        mEditText.setHint("搜索医生姓名");
    }

    /**
     * The binding class wires all three ids to this method; each passes 20 rows and asks for a
     * checked row.
     */
    @OnClick({R.id.choose_type_1, R.id.choose_type_2, R.id.choose_type_3})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_type_1:
                showSimpleBottomSheetList("请选择医院", 20, true);
                break;
            case R.id.choose_type_2:
                showSimpleBottomSheetList("请选择科室", 20, true);
                break;
            case R.id.choose_type_3:
                showSimpleBottomSheetList("请选择类型", 20, true);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the sheet in order: title, row-click listener, optional checked row, then itemCount
     * rows labelled from 1.
     */
    private void showSimpleBottomSheetList(String title, int itemCount, boolean hasCheckedIndex) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setTitle(title)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        // The toast adds one to the position so that position 0 reads "Item 1",
                        // the same as the row label.
                        Toast.makeText(RecommendDoctorActivity.this, "Item " + (position + 1), Toast.LENGTH_SHORT).show();
                    }
                });
        if (hasCheckedIndex) {
            // Capped by 40 and by the last index: with 20 rows, min(40, 19) = 19 checks the last
            // row, "Item 20".
            builder.setCheckedIndex(Math.min(40, itemCount - 1));
        }

        // Counts from 1 to itemCount inclusive, so 20 gives "Item 1" through "Item 20".
        for (int i = 1; i <= itemCount; i++) {
            builder.addItem("Item " + i);
        }

        builder.build().show();
    }

}
