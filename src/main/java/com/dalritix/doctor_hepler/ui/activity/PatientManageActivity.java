/*
 * Lists the current doctor's patients with paging, pull-to-refresh, keyword search and tag
 * filtering, and at start-up shows a cached first page until the network answers. Every query goes
 * through findPatientNew, whose reply feeds showListData. The query reads the shared state mWord,
 * mPageIndex and mTagCode, while mCurrentSelectIndex records which chip is highlighted. Tags from
 * mTagsPatientTagModels are drawn either as one scrolling row (createTabView) or as a wrapped
 * drop-down menu (createDownMenuList), and selectItem keeps a single chip selected across both.
 * Deletions are broadcast and tag changes are received over EventBus.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.CacheManager;
import com.dalritix.doctor_hepler.common.CacheModel;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.BasePageModel;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.PatientTagModel;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.ui.adapter.PatientItem;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PatientManageActivity extends BaseToolbarActivity implements OnRefreshListener, OnLoadMoreListener, View.OnTouchListener {
    private HorizontalScrollView mHScrollView;
    private RecyclerView mRecyclerView;
    private TextView mAll;
    private View mIvBottom;
    private FlexboxLayout mFlexLayout;
    private View mRlScrollview;//标签筛选
    private View mRlMenu; // 下拉菜单
    private EditText mEdit;
    private String mMedicalId;
    private String mWord = "";
    private PatientItem mAdapter;
    private LinearLayout mLlContainer;
    /**
     * 0 means All; a value n above 0 means the tag at index n-1, so tapping the third tag stores 3
     * and a rebuild highlights tab 2.
     */
    private int mCurrentSelectIndex;
    private List<PatientTagModel> mTagsPatientTagModels;//所有标签数据
    private View mIvTop;
    /**
     * Total from the last unfiltered reply; it is only updated while mTagCode is null and is
     * reused for the menu's All chip.
     */
    private int mAllCount;
    private View mEmptyView;
    /**
     * Set once a cached list has been drawn; while it holds, page-1 requests run without a
     * progress dialog. pullData clears it.
     */
    private boolean isCache;
    private View mLlHp;
    /**
     * Tag id used as the query filter; null or empty sends no tag filter at all.
     */
    private String mTagCode;

    /**
     * Read by onTouch; while true the tag row scrolls normally.
     */
    private boolean isScroll = true;
    private static final String TAG = "PatientManageActivity";

    /**
     * Runs the delayed width check scheduled in createTabView; it is cancelled in onDestroy, and
     * after that any schedule call on it throws IllegalStateException.
     */
    private Timer timer = new Timer();

    /**
     * The string travels as the "data" extra and is read back into mMedicalId in initData.
     */
    public static void start(Context context, String data) {
        Intent intent = new Intent(context, PatientManageActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PatientManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.patient_manage;
    }

    @Override
    protected void initView() {
        mEdit = findViewById(R.id.edit);
        mHScrollView = findViewById(R.id.hScrollView);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLlContainer = findViewById(R.id.ll_Container);
        mAll = findViewById(R.id.all);
        mIvBottom = findViewById(R.id.show_all);
        mFlexLayout = findViewById(R.id.fl_container);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        mRlScrollview = findViewById(R.id.rl_scrollview);
        mRlMenu = findViewById(R.id.rl_menu);
        mIvTop = findViewById(R.id.iv_top);
        mEmptyView = findViewById(R.id.empty_layout);
        mLlHp = findViewById(R.id.llHp);
        // 开启加载更多和刷新
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        // Touches on the tag row go first to onTouch, which decides whether the row may scroll.
        mHScrollView.setOnTouchListener(this);

    }

    @Override
    protected void initData() {
        hideEmptyView();

        setTitle("患者管理");
        mMedicalId = getIntent().getStringExtra("data");
        addRightTextButton("标签", R.color.main_color, v -> PatientAllTagActivity.start(PatientManageActivity.this));
        // The keyboard's search action takes the trimmed text as the keyword and queries again;
        // returning false leaves the editor's default handling in place.
        mEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mWord = v.getText().toString().trim();
                findPatientNew();
            }
            return false;
        });
        // The watcher also queries after every edit, so each keystroke starts its own request.
        mEdit.addTextChangedListener(mWatcher);

        mIvBottom.setOnClickListener(v -> {
            mRlMenu.setVisibility(View.VISIBLE);
            mRlScrollview.setVisibility(View.GONE);
            //生成下拉菜单
            createDownMenuList();
        });
        mIvTop.setOnClickListener(v -> {
            mRlScrollview.setVisibility(View.VISIBLE);
            mRlMenu.setVisibility(View.GONE);
            // 创建标签
            createTabView();
        });
        mAdapter = new PatientItem();
        mAdapter.setShowMode(1);
        // The adapter passes an array: the patient, its position and, optionally, a boolean that
        // deletes at once without the confirm dialog when true.
        mAdapter.setClickListener(os -> {
            //删除医护端患者医患关系
            PatientInfo patientInfo = (PatientInfo) os[0];
            int position = (int) os[1];
            if (os.length > 2 && ((boolean) os[2])) {
                deletePatient(patientInfo.getPatientId(), patientInfo.getIdcardId(), position);
            } else {
                DialogUtils.showNoticeDialog(this, "是否删除该患者", ved -> deletePatient(patientInfo.getPatientId(), patientInfo.getIdcardId(), position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Going back to All clears the tag filter and the page before querying, so the first page
        // of all patients loads.
        mAll.setOnClickListener(v -> {
            reSetPage();
            findPatientNew();
            selectItem(v);
        });
        mAll.setSelected(true);

        //展示缓存页面数据
        readCache();
        // Cached rows are already drawn at this point; the tag and first-page requests are then
        // started, and the fresh page replaces the cached one because mPageIndex is 1.
        getAllTagView();
        //拉取第一页数据
        findPatientNew();

    }


    /**
     * Reads the list text stored under "cache_patient" and draws it as page 1, as if it had just
     * arrived; a missing cache or empty text leaves the list untouched.
     */
    private void readCache() {
        CacheManager instance = CacheManager.getInstance();
        CacheModel cache = instance.getCache("cache_patient");
        if (cache != null) {
            String info = cache.readCache(instance.getCacheProLoadPath());
            if (!TextUtils.isEmpty(info)) {
                isCache = true;
                mPageIndex = 1;
                showListData(info);
            }
        }

    }

    /**
     * 监听标签数据变化
     */
    @Subscriber(tag = "TAG_NAME_CHANGE")
    public void tagChange(String type) {
        // Handles TAG_NAME_CHANGE, which the tag detail screen posts after removing a patient: the
        // filter falls back to All, the row view is shown again, and then tags and the first page
        // are reloaded.
        mPageIndex = 1;
        mCurrentSelectIndex = 0;
        mTagCode = null;
        mRlScrollview.setVisibility(View.VISIBLE);
        mRlMenu.setVisibility(View.GONE);
        int childCount = mLlContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (mCurrentSelectIndex > 0 && mCurrentSelectIndex - 1 == i) {
                selectItem(mLlContainer.getChildAt(i));
            }
        }
        getAllTagView();
        findPatientNew();
    }


    /**
     * Clears the selected state on every chip in the row, every chip in the menu and the All
     * label, then selects only v.
     */
    private void selectItem(View v) {
        //清除其他标签选中状态
        int childCount = mLlContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mLlContainer.getChildAt(i);
            childAt.setSelected(false);
        }

        int childCount1 = mFlexLayout.getChildCount();
        for (int i = 0; i < childCount1; i++) {
            View childAt = mFlexLayout.getChildAt(i);
            childAt.setSelected(false);
        }
        mAll.setSelected(false);
        //设置当前选中标签
        v.setSelected(true);
    }

    /**
     * 生成下拉的标签,所有标签
     */

    private void createDownMenuList() {
        // Rebuilds the menu from scratch: child 0 is always the All chip, which deletePatient
        // relies on, and tag i follows at child i+1.
        mFlexLayout.removeAllViews();
        TextView child = (TextView) LayoutInflater.from(this).inflate(R.layout.item_text_view, mFlexLayout, false);
        child.setText("全部" + "(" + mAllCount + ")");
        child.setBackgroundResource(R.drawable.selector_tab_blue_text_round);
        if (mCurrentSelectIndex == 0) {
            child.setSelected(true);
        }
        child.setOnClickListener(v -> {
            reSetPage();
            findPatientNew();
            // 设置选中的Tab
            selectItem(v);
        });
        mFlexLayout.addView(child);

        int i = 0;
        // A null tag list leaves a menu holding only the All chip.
        while (mTagsPatientTagModels != null && i < mTagsPatientTagModels.size()) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.item_text_view, mFlexLayout, false);
            if (mCurrentSelectIndex - 1 == i) {
                tab.setSelected(true);
            }

            PatientTagModel patientTagModel = mTagsPatientTagModels.get(i);
            tab.setText(patientTagModel.tagName + "(" + patientTagModel.tagNum + ")");
            tab.setTag(i); // 绑定数据
            tab.setOnClickListener(v -> {
                // The index comes from the view tag set when the chip was created, so mTagCode and
                // mCurrentSelectIndex match the tapped chip.
                int index = (int) tab.getTag();
                mCurrentSelectIndex = index + 1;
                mPageIndex = 1;
                mTagCode = mTagsPatientTagModels.get(index).tagId;
                // 获取关联数据
                findPatientNew();
                selectItem(v);
            });
            mFlexLayout.addView(tab);
            i++;
        }

    }

    /**
     * Returns to the unfiltered first page: index 0 (All), page 1, no tag id.
     */
    private void reSetPage() {
        mCurrentSelectIndex = 0;
        mPageIndex = 1;
        mTagCode = null;
    }


    /**
     * 生成标签
     */
    private void createTabView() {

        // The expand button stays hidden until the delayed check below finds the row wider than
        // its scroll view.
        mIvBottom.setVisibility(View.GONE);
        mLlContainer.removeAllViews();

        // Restores the highlight after a rebuild: All when the index is 0, otherwise the tab at
        // position index-1.
        if (mCurrentSelectIndex == 0) {
            selectItem(mAll);
        }

        int i = 0;
        while (mTagsPatientTagModels != null && i < mTagsPatientTagModels.size()) {

            PatientTagModel patientTagModel = mTagsPatientTagModels.get(i);
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.item_text_view, mLlContainer, false);
            if (mCurrentSelectIndex > 0 && mCurrentSelectIndex - 1 == i) {
                selectItem(tab);
            }
            tab.setTag(i); // 绑定数据
            tab.setText(patientTagModel.tagName + "(" + patientTagModel.tagNum + ")");
            // 设置当前选中的tab
            tab.setOnClickListener(v -> {
                mCurrentSelectIndex = (int) v.getTag() + 1;
                selectItem(v);
                // 通过标签code查询患者数据
                mTagCode = patientTagModel.tagId;
                mPageIndex = 1;
                findPatientNew();
            });
            mLlContainer.addView(tab);
            i++;
        }
        //标签生成后判断展开按钮是否显示
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's thread about one second later, once the new chips
                // should be laid out; post moves the width check and the visibility change onto
                // the UI thread.
                mLlContainer.post(() -> {
                    boolean canScroll = canScroll();
                    Log.d(TAG, "canScroll: " + canScroll);
                    if (canScroll) {
                        mIvBottom.setVisibility(View.VISIBLE);
                    } else {
                        mIvBottom.setVisibility(View.GONE);
                    }
                });
            }
        }, 1000);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the row each time the screen returns, so chip counts and the selection are
        // redrawn from mTagsPatientTagModels.
        createTabView();
    }

    /**
     * True when the row's content is wider than the visible scroll view; for example, 900 px of
     * chips in a 720 px view returns true.
     */
    public boolean canScroll() {
        int childWidth = mLlContainer.getWidth();
        int scrollViewWidth = mHScrollView.getWidth();
        Log.d(TAG, "createTabView: childWidth " + childWidth + " scrollViewWidth " + scrollViewWidth);
        return scrollViewWidth < childWidth;
    }

    private void getAllTagView() {
        String medicalId = Entity.getMedicalId();
        // The null dialog makes the tag request run without a progress dialog.
        ApiService.getPatientTags(medicalId, "1", new ProgressDialogCallBack<List<PatientTagModel>>(null) {
            @Override
            public void onSuccess(List<PatientTagModel> patientTagModels) {
                // Tags are replaced and the row rebuilt only when listNotNo accepts the result and
                // the screen is not destroyed (its timer is cancelled then). Otherwise the previous
                // tags stay.
                if (listNotNo(patientTagModels) && !isDestroyed()) {
                    mTagsPatientTagModels = patientTagModels;
                    createTabView();
                }
            }
        });
    }

    /**
     * 删除患者
     */
    private void deletePatient(String patientId, String idcardId, int position) {
        String medicalId = Entity.getMedicalId();
        ApiService.deletePatient(medicalId, patientId, idcardId, new ProgressDialogCallBack<String>(Utils.createProgress(PatientManageActivity.this)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult responseResult = Utils.parseResponseResult(s);
                if (responseResult != null) {
                    Utils.showToast(responseResult.getResponseBody());
                    // Only response code 0 removes the row, yet any parsed response still posts
                    // DEL_PATIENT and refreshes the tag counts below.
                    if (responseResult.getResponseCode() == 0) {
                        mAdapter.remove(position);
                    }

                    //发布删除成功EventBus
                    EventBus.getDefault().post("DEL_PATIENT", "DEL_PATIENT");
                    // 当标签下所有数据为空的时候，选中全部标签
                    if (mAdapter.getData().size() == 0) {
                        // When the last visible row is gone, the filter resets to All and the
                        // matching All chip is reselected: menu child 0 if the menu is open,
                        // otherwise the row's All label.
                        View viewGroup = null;
                        if (mRlMenu.getVisibility() == View.VISIBLE) {
                            viewGroup = mFlexLayout.getChildAt(0);
                        } else {
                            viewGroup = mAll;
                        }
                        reSetPage();
                        findPatientNew();
                        selectItem(viewGroup);
                    }

                    getAllTagView();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }
        });
    }

    /**
     * Each edit resets to page 1 with the new keyword; findPatientNew drops replies for older
     * keywords.
     */
    private final TextWatcher mWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            mWord = s.toString().trim();
            mPageIndex = 1;
            findPatientNew();
        }
    };

    private void findPatientNew() {
        // The keyword is captured now so the reply can be checked against the keyword that is
        // current when it arrives.
        String word = mWord;
        // An empty tag id sends null instead of a one-element array, which means no tag filter.
        ApiService.findPatientNew(Entity.getMedicalId(), mWord, mPageIndex, mPageSize, TextUtils.isEmpty(mTagCode) ? null : new String[]{mTagCode}, new ProgressDialogCallBack<String>(getProgress()) {
            @Override
            public void onSuccess(String s) {
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                // The indicators are stopped first, then a reply for an outdated keyword is
                // discarded; for example, a reply for "zh" is ignored once the field holds "zha".
                if (!word.equals(mWord)) return;
                showListData(s);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // A failed later page is not counted: a failure at page 3 leaves mPageIndex at 2,
                // and page 1 stays 1.
                if (mPageIndex > 1) mPageIndex--;
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
            }
        });
    }

    private IProgressDialog getProgress() {
        // No dialog is shown for the first page while the cached list is on screen; every other
        // request gets a progress dialog.
        if (mPageIndex == 1 && isCache) {
            return null;
        }
        return Utils.createProgress(PatientManageActivity.this);
    }

    private void showListData(String s) {
        BasePageModel<List<PatientInfo>> listBasePageModel = Utils.parsePageResult(s, PatientInfo.class);
        List<PatientInfo> data = listBasePageModel.data;
        // The All count only follows unfiltered replies, so a tag filter's total never overwrites
        // it.
        if (mTagCode == null) {
            mAllCount = listBasePageModel.count;
            String all = "全部" + "(" + mAllCount + ")";
            mAll.setText(all);
        }

        setHasMore(listBasePageModel);

        // Page 1 replaces the list, even with null or empty data; later pages append only when
        // they carry data.
        if (mPageIndex == 1) {
            mAdapter.setData(data);
        } else {
            if (data != null && data.size() > 0) {
                mAdapter.addData(data);
            }
        }
        // The empty view follows the size of this reply, not the size of the whole list.
        if (data != null && data.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void pullData() {
        // A pull clears the cache flag, so later first-page loads show their progress dialog
        // again.
        isCache = false;
        findPatientNew();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return !isScroll;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling discards the pending width check so it cannot touch the views of a destroyed
        // screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
