/*
 * Shows a service-settings screen made of three grouped lists. initial decodes a JSON array of
 * AdvisoryPriceAndTimeItem from the "content" argument. onResume then rebuilds all three groups
 * each time the screen returns to the foreground. Price and length subtitles use the first three
 * entries. The picture-and-text row opens its settings activity with entry 0, and the
 * service-package row opens the package list. Every other row shows a not-open toast.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.model.AdvisoryPriceAndTimeItem;
import com.dalritix.doctor_hepler.ui.activity.PicAndTextAdvisorySettingActivity;
import com.dalritix.doctor_hepler.ui.activity.ServerPackageListActivity;

import java.lang.reflect.Type;
import java.util.List;

public class ServerSettingFragment extends BaseFragment {
    @BindView(R.id.groupListView1)
    QMUIGroupListView mGroupListView1;
    @BindView(R.id.groupListView2)
    QMUIGroupListView mGroupListView2;
    @BindView(R.id.groupListView3)
    QMUIGroupListView mGroupListView3;
    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    /**
     * Must hold at least three items, because initGroupListView reads indexes 0 to 2.
     */
    List<AdvisoryPriceAndTimeItem> contentList;

    int selectedPos = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_server_setting;
    }

    @Override
    protected void initial(View view) {
        initTopBar();
        // Requires arguments carrying a "content" string holding a JSON array; getArguments() is
        // called without a null check.
        String content = getArguments().getString("content");
        // The anonymous TypeToken subclass captures the generic list type, so Gson builds
        // AdvisoryPriceAndTimeItem objects rather than generic maps.
        Type listType = new TypeToken<List<AdvisoryPriceAndTimeItem>>() {
        }.getType();
        contentList = new Gson().fromJson(content, listType);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerSettingFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle(getString(R.string.serverSetting));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, which is why initGroupListView first empties all three groups.
        initGroupListView();
    }

    private void initGroupListView() {
        // Without these clears, each resume would add another copy of every section.
        mGroupListView1.removeAllViews();
        mGroupListView2.removeAllViews();
        mGroupListView3.removeAllViews();

        // Price is divided by 100 as a float and consultLength by 60 as an integer. For example,
        // price 1500 and length 900 give "15.0元/15分钟", while a length of 90 truncates to 1.
        String priceSub = contentList.get(0).getPrice() / 100f + "元/" + (contentList.get(0).getConsultLength() / 60) +"分钟";
        QMUICommonListItemView itemPicAndText = mGroupListView1.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.pic_and_text_advisory),
                getString(R.string.server_setting_section1), priceSub, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        priceSub = contentList.get(1).getPrice() / 100f + "元/" + (contentList.get(1).getConsultLength() / 60) +"分钟";
        QMUICommonListItemView itemMobileAdvisory = mGroupListView1.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.mobile_advisory),
                getString(R.string.server_setting_section2), priceSub, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        priceSub = contentList.get(2).getPrice() / 100f + "元/" + (contentList.get(2).getConsultLength() / 60) +"分钟";
        QMUICommonListItemView itemVideoAdvisory = mGroupListView1.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.video1_advisory),
                getString(R.string.server_setting_section3), priceSub, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Rows with no subtitle pass null for it.
        QMUICommonListItemView itemFollowUp = mGroupListView2.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.server_section4),
                getString(R.string.server_setting_section4), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemProactivePatient = mGroupListView2.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.server_section5),
                getString(R.string.server_setting_section5), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemServicePackage = mGroupListView3.createItemView(ContextCompat.getDrawable(getContext(), R.mipmap.server_section6),
                getString(R.string.server_setting_section6), null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Icons are 26 dp wide, converted to pixels; their height wraps content.
        int size = QMUIDisplayHelper.dp2px(getContext(), 26);
        QMUIGroupListView.newSection(getContext())
                .setUseTitleViewForSectionSpace(false)
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemPicAndText, v -> {
                    selectedPos = 0;
                    // Hands entry 0 to the picture-and-text settings activity through its Kotlin
                    // companion start method.
                    PicAndTextAdvisorySettingActivity.Companion.start(getContext(), contentList.get(0));
                })
                .addItemView(itemMobileAdvisory, v -> Utils.showToast(getString(R.string.not_open)))
                .addItemView(itemVideoAdvisory, v -> Utils.showToast(getString(R.string.not_open)))
                .addTo(mGroupListView1);

        QMUIGroupListView.newSection(getContext())
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemFollowUp, v -> Utils.showToast(getString(R.string.not_open)))
                .addItemView(itemProactivePatient, v -> Utils.showToast(getString(R.string.not_open)))
                .addTo(mGroupListView2);

        QMUIGroupListView.newSection(getContext())
                .setLeftIconSize(size, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemServicePackage, v -> startActivity(new Intent(getContext(), ServerPackageListActivity.class)))
                .addTo(mGroupListView3);

    }

    @Override
    protected boolean canDragBack() {
        // Returns true to opt in to the base fragment's drag-back behaviour.
        return true;
    }

}
