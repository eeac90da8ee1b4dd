/*
 * Shows a template-settings screen with a back button and a list of five treatment-section rows,
 * each with an icon, a title and a chevron. initial builds the top bar and then the list, so the
 * bound mTopBar and mGroupListView fields must already be set when it runs. Only the first row
 * leads anywhere: skip sends nurses to equipment selection and other users to TemplateActivity.
 * The other four rows just show a not-open toast.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.ui.activity.NurseSelectEquActivity;
import com.dalritix.doctor_hepler.ui.activity.TemplateActivity;

/**
 * @function: 处置模板选择
 */
public class TreatmentTemplateFragment extends BaseFragment {


    @BindView(R.id.top_bar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_treatment_template;
    }

    @Override
    protected void initial(View root) {

        initTopBar();
        initGroupListView();

    }


    private void initTopBar() {
        // The back button pops this fragment off the stack instead of finishing the activity.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("模板设置");
    }

    private void initGroupListView() {
        // Each row takes its icon from a mipmap and its title from a string resource. The null
        // detail text leaves only the title, and the chevron marks the row as navigable. Rows are
        // added to the section in the order one to five, so they show top to bottom in that order.
        QMUICommonListItemView treatmentSection1Item = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.treatment_section1),
                getString(R.string.treatment_section1),
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        QMUICommonListItemView treatmentSection2Item = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.treatment_section2),
                getString(R.string.treatment_section2),
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        QMUICommonListItemView treatmentSection3Item = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.treatment_section3),
                getString(R.string.treatment_section3),
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView treatmentSection4Item = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.treatment_section4),
                getString(R.string.treatment_section4),
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView treatmentSection5Item = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.treatment_section5),
                getString(R.string.treatment_section5),
                null,
                QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        // Converts 26 dp to pixels for the screen density, e.g. 52 px at density 2.0. Icon width
        // therefore keeps one physical size across devices, while icon height stays wrap-content.
        int dp = QMUIDisplayHelper.dp2px(getContext(),26);
        //添加icon
        QMUIGroupListView.newSection(getContext())
                .setUseTitleViewForSectionSpace(false)
                .setLeftIconSize(dp, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(treatmentSection1Item, v -> skip())
                .addItemView(treatmentSection2Item, v -> Utils.showToast(getString(R.string.not_open)))
                .addItemView(treatmentSection3Item, v -> Utils.showToast(getString(R.string.not_open)))
                .addItemView(treatmentSection4Item, v -> Utils.showToast(getString(R.string.not_open)))
                .addItemView(treatmentSection5Item, v -> Utils.showToast(getString(R.string.not_open)))
                .addTo(mGroupListView);
    }


    void skip(){
        // The user's role picks the destination: when Entity.isNurse() is true,
        // NurseSelectEquActivity opens. Otherwise TemplateActivity starts with -1 as its second
        // argument.
        if (Entity.isNurse()){
            startActivity(new Intent(getContext(), NurseSelectEquActivity.class));
        }else {
            TemplateActivity.start(getContext(), -1);
        }
    }
}
