/*
 * Base screen for consultation details. Its layout has head, bottom and button containers that
 * subclasses fill by returning layout ids, where 0 means nothing is added. initView inflates those
 * layouts before looking up the patient views, so the lookups can also find views that the
 * subclass layouts add. initData then reads the Consultation from the "data" extra and fills in
 * the name, sex and age, type label, complaint, price, order time and a grid of images. Because
 * initData uses the views found by initView, initView must run first.
 */
package com.dalritix.doctor_hepler.consultation;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.ImagePreviewEngine;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.ui.adapter.GridImageAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import me.jessyan.autosize.utils.AutoSizeUtils;

public abstract class ConsultationBaseActivity extends BaseToolbarActivity {
    private LinearLayout mHeadContainer;
    private LinearLayout mBottomContainer;
    /**
     * Public so subclasses can reach the button bar; it gets a 72 dp height only when a button
     * layout is supplied.
     */
    public LinearLayout mLlBottomBtn;
    private TextView mName;
    private TextView mAge;
    private QMUIRoundButton mType;
    private TextView mChief;
    private RecyclerView mGridView;
    private TextView mEmptyMedicalTv;
    private TextView mCost;
    private TextView mCreateTime;
    /**
     * Set by initData from the "data" extra and left null when that extra is missing; public for
     * subclass use.
     */
    public Consultation mConsultation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consultation_base;
    }

    @Override
    protected void initView() {
        mHeadContainer = findViewById(R.id.ll_head);
        mBottomContainer = findViewById(R.id.ll_bottom);
        mLlBottomBtn = findViewById(R.id.ll_bottom_btn);
        int headView = getHeadView();
        if (headView != 0) {
            View.inflate(this, headView, mHeadContainer);
        }
        int footView = getFootView();
        if (footView != 0) {
            View.inflate(this, footView, mBottomContainer);
        }
        int footBtn = getFootBtn();
        if (footBtn != 0) {
            View.inflate(this, footBtn, mLlBottomBtn);
            ViewGroup.LayoutParams layoutParams = mLlBottomBtn.getLayoutParams();
            layoutParams.height = AutoSizeUtils.dp2px(this, 72);
            mLlBottomBtn.setLayoutParams(layoutParams);
        }
        mName = findViewById(R.id.name);
        mAge = findViewById(R.id.age);
        mType = findViewById(R.id.type);
        mChief = findViewById(R.id.chief);
        mGridView = findViewById(R.id.gridView);
        mEmptyMedicalTv = findViewById(R.id.empty_medical_tv);
        mCost = findViewById(R.id.cost);
        mCreateTime = findViewById(R.id.create_time);
        // Images appear five per row with a 5 dp gap between them.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        mGridView.setLayoutManager(gridLayoutManager);
        mGridView.addItemDecoration(new SpacingDecoration(AutoSizeUtils.dp2px(this, 5), 0, false));
    }

    @Override
    protected void initData() {
        // Without the extra, nothing below runs and the views keep their layout content.
        mConsultation = (Consultation) getIntent().getSerializableExtra("data");
        if (mConsultation != null) {
            Log.d("TAG", "initData: "+mConsultation.toJson());
            hideEmptyView();
            String illInfo = mConsultation.getIllInfo();
            GridImageAdapter adapter = new GridImageAdapter();
            mGridView.setAdapter(adapter);
            if (!TextUtils.isEmpty(illInfo)) {
                mEmptyMedicalTv.setVisibility(View.GONE);
                // illInfo holds image addresses separated by "|". split takes a regex, so the bar
                // is escaped. Example: "a.jpg|b.jpg|" gives two items, since String.split drops
                // trailing empty strings.
                String[] arr = illInfo.split("\\|");
                ArrayList<String> strings = new ArrayList<>(Arrays.asList(arr));
                adapter.setNewData(strings);
                // A tap opens the full-screen image browser over the same list, starting at the
                // tapped position.
                adapter.setOnItemClickListener((ad, view, position) -> {
                    MNImageBrowser.with(ConsultationBaseActivity.this)
                            //设置加载引擎
                            .setImageEngine(new ImagePreviewEngine())
                            //图片列表
                            .setImageList(strings)
                            //全屏模式
                            .setFullScreenMode(true)
                            //开启下拉手势效果
                            .setOpenPullDownGestureEffect(true)
                            //启动动画
                            .setActivityOpenAnime(R.anim.mn_browser_enter_anim)
                            //退出动画
                            .setActivityExitAnime(R.anim.mn_browser_exit_anim)
                            //当前位置
                            .setCurrentPosition(position)
                            //显示
                            .show(view);
                });
            }
            String patientName = mConsultation.getPatientName();
            mName.setText(patientName);
            String sexAndAge = Entity.getSexAndAge(mConsultation.getPatientSex(), mConsultation.getPatientAge());
            mAge.setText(sexAndAge);
            // Unknown types leave the type label as the layout set it.
            switch (mConsultation.getType()) {
                case "imageTextConsult":
                    mType.setText("图文咨询");
                    break;
                case "phoneConsult":
                    mType.setText("电话咨询");
                    break;
                case "videoConsult":
                    mType.setText("视频咨询");
                    break;
            }
            String illDescribe = mConsultation.getIllDescribe();
            mChief.setText(illDescribe);
            // The price is shown as a yuan sign followed by the value formatted by
            // Utils.formatMoneyCN.
            String s = "￥" + Utils.formatMoneyCN(mConsultation.getPrice());
            mCost.setText(s);
            String orderTime = mConsultation.getOrderTime();
            mCreateTime.setText(orderTime);
        }
    }

    /**
     * Each of these three methods returns a layout resource id to inflate into its container, or 0
     * to leave the container empty.
     */
    public abstract int getHeadView();

    public abstract int getFootView();

    public abstract int getFootBtn();
}
