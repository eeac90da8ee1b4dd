/*
 * Runs a doctor's home screen: it binds the header, the shortcut tabs, a short notice list and a
 * list of waiting consultations, then fills them from several asynchronous API calls. initial()
 * binds views and adapters, sets the initial flag, and calls messageRefresh. messageRefresh starts
 * the notice, consultation and statistics requests, then updates the header and the tab selection;
 * onResume and event-bus subscribers repeat parts of that work. Shared state is the cached user
 * from User.getSelf(), the role flags kept in Entity, and fields such as mQrCodeUrl and
 * mPopupWindow. Every tap goes through the login, authentication and role checks in onClick before
 * it opens a screen, starts a scan or changes the online-service state, and that state is then
 * written back to the cached user.
 */
package com.dalritix.doctor_hepler.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.ml.scan.HmsScan;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor.lib.Permissions;
import com.dalritix.doctor_hepler.common.Callback;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.common.QRCodeUtil;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.Api;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.medical.ui.MedicalKitActivity;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.DialogShowModel;
import com.dalritix.doctor_hepler.model.JoinModel;
import com.dalritix.doctor_hepler.model.MedicalStaticInfo;
import com.dalritix.doctor_hepler.model.MyTeamItem;
import com.dalritix.doctor_hepler.model.NoticeItem;
import com.dalritix.doctor_hepler.model.NoticeModel;
import com.dalritix.doctor_hepler.model.PatientTagModel;
import com.dalritix.doctor_hepler.model.QRInfo;
import com.dalritix.doctor_hepler.model.ResultBase;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;
import com.dalritix.doctor_hepler.model.UserMedicalStatus;
import com.dalritix.doctor_hepler.nim.NIMHelper;
import com.dalritix.doctor_hepler.notice.NoticeListActivity;
import com.dalritix.doctor_hepler.scan.DefinedActivity;
import com.dalritix.doctor_hepler.search.SearchFragment;
import com.dalritix.doctor_hepler.sign.SignPatientFragment;
import com.dalritix.doctor_hepler.team.TeamManagerActivity;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;
import com.dalritix.doctor_hepler.ui.activity.FansActivity;
import com.dalritix.doctor_hepler.ui.activity.PatientManageActivity;
import com.dalritix.doctor_hepler.ui.adapter.NewNoticeAdapter;
import com.dalritix.doctor_hepler.ui.adapter.WaitAcceptsAdapter;
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity;
import com.dalritix.doctor_hepler.ui.authentication.AuthStatusActivity;
import com.dalritix.doctor_hepler.ui.widget.AppBarStateChangeListener;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Fragment that is its own click listener for every clickable header and tab view, so onClick
 * dispatches on the view id.
 */
public class HomeWorkFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "homeworkf";
    private ImageView mIvService;
    private TextView mService;
    private ImageView mScan;
    private ImageView mSearch;
    private CircleImageView mHeadPic;
    private TextView mDoctorName;
    private TextView mJob;
    private TextView mStatus;
    private ImageView mQrCode;
    private LinearLayout mLlFans;
    private TextView mFansNum;
    private TextView mPatientNum;
    private TextView mFavorable;
    private TextView mTabPatientM;
    private TextView mTabSign;
    private TextView mTabTeam;
    private TextView mTabMyMedical;
    private RecyclerView mRecyclerView;
    private TextView mNoNoticeText;
    private RecyclerView mList;
    private LinearLayout mEmptyView;
    private TextView mAuthStatus;
    private TextView mWelcomeText;
    /**
     * Set only when getQrCode succeeds, and passed to the QR dialog when the code image is tapped;
     * it stays null until that request returns.
     */
    private String mQrCodeUrl;
    private TextView mNewPatientNum;
    private ImageView mAvatar;
    private TextView mTitleName;
    private ImageView mIvServiceRight;
    private TextView mCount;

    private static final int REQUEST_PERMISSION_VIDEO = 1002;
    private static final int REQUEST_PERMISSION_PHONE = 1001;//连接电话权限
    private ImageView mIvHomeRadio;//公告
    /**
     * Adapter for the waiting-consultation list shown in mList; findConsultList replaces its data
     * on each refresh.
     */
    private WaitAcceptsAdapter mWaitAcceptsAdapter;
    /**
     * 页面
     */ private int mPageIndex = 1;
    /**
     * 每页数量
     */
    private int mPageSize = 100;
    /**
     * Guards userInfoRefresh so it does nothing before initView has bound the views; it is set to
     * true in initial() just before the first refresh.
     */
    private boolean initial;
    /**
     * Adapter for the notice preview in mRecyclerView; findHomeMessage gives it at most two items.
     */
    private NewNoticeAdapter mAdapter;
    private LinearLayout mNoticeView;
    /**
     * Request code that onActivityResult matches to recognise a result from the scan activity.
     */
    private static final int REQUEST_CODE_SCAN =  2500 ;
    /**
     * Badge that findHomeMessage shows when any returned notice has its lookup flag set to "0".
     */
    private View mUnreadNoticeView;
    private AppBarLayout mAppBarLayout;
    private View mRlTitleHyOverlay;
    private View mRlHyOverlay;
    /**
     * Kept so that a second tap on the status view dismisses the earlier popup before a new one is
     * built.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_work;
    }

    @Override
    protected void initial(View view) {
        // The order matters: views must be bound before adapters are attached, and initial must be
        // true before messageRefresh, otherwise the userInfoRefresh call inside it returns without
        // updating the header.
        initView(view);
        initNoticeAdapter();
        initial = true;
        messageRefresh();
        // The result of the invitation check is ignored on success; only a failure is shown, as a
        // toast with the error message.
        checkExistsInvitationInfo();

    }

    /**
     * Binds every view by id and registers this fragment as the click listener, then connects
     * app-bar collapse states to the compact title bar.
     */
    private void initView(View view) {
        mIvService = (ImageView) view.findViewById(R.id.iv_service);
        mService = (TextView) view.findViewById(R.id.service);
        mScan = (ImageView) view.findViewById(R.id.scan);
        mSearch = (ImageView) view.findViewById(R.id.search);
        mHeadPic = (CircleImageView) view.findViewById(R.id.headPic);
        mDoctorName = (TextView) view.findViewById(R.id.doctor_name);
        mJob = (TextView) view.findViewById(R.id.job);
        mStatus = (TextView) view.findViewById(R.id.status);
        mQrCode = (ImageView) view.findViewById(R.id.qrCode);
        mLlFans = (LinearLayout) view.findViewById(R.id.ll_fans);
        mFansNum = (TextView) view.findViewById(R.id.fans_num);
        mPatientNum = (TextView) view.findViewById(R.id.patient_num);
        mFavorable = (TextView) view.findViewById(R.id.favorable);
        mTabPatientM = (TextView) view.findViewById(R.id.tab_patient_m);
        mTabSign = (TextView) view.findViewById(R.id.tab_sign);
        mTabTeam = (TextView) view.findViewById(R.id.tab_team);
        mTabMyMedical = (TextView) view.findViewById(R.id.tab_my_medical);
        mNoticeView = (LinearLayout) view.findViewById(R.id.noticeView);
        mIvHomeRadio = (ImageView) view.findViewById(R.id.iv_home_radio);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mNoNoticeText = (TextView) view.findViewById(R.id.noNoticeText);
        mUnreadNoticeView = view.findViewById(R.id.unreadNoticeCount);
        mList = (RecyclerView) view.findViewById(R.id.list);
        mEmptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        mAuthStatus = (TextView) view.findViewById(R.id.authStatus);
        mWelcomeText = (TextView) view.findViewById(R.id.welcomeText);
        mNewPatientNum = (TextView) view.findViewById(R.id.newPatientNum);
        //标题栏控件
        mAvatar = (ImageView) view.findViewById(R.id.avatar);
        mTitleName = (TextView) view.findViewById(R.id.title_name);
        mIvServiceRight = (ImageView) view.findViewById(R.id.iv_service_right);//在线问诊
        mCount = (TextView) view.findViewById(R.id.count);
        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        mRlTitleHyOverlay = view.findViewById(R.id.rl_title_hy_overlay);
        mRlHyOverlay = view.findViewById(R.id.rl_hy_overlay);

        mIvService.setOnClickListener(this);
        mService.setOnClickListener(this);
        mScan.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mQrCode.setOnClickListener(this);
        mStatus.setOnClickListener(this);
        mLlFans.setOnClickListener(this);
        mFansNum.setOnClickListener(this);
        mTabPatientM.setOnClickListener(this);
        mTabSign.setOnClickListener(this);
        mTabTeam.setOnClickListener(this);
        mTabMyMedical.setOnClickListener(this);
        mIvServiceRight.setOnClickListener(this);
        mNoticeView.setOnClickListener(this);
        mRecyclerView.setOnClickListener(this);
        // The expanded state hides the compact title widgets and the collapsed state shows them;
        // intermediate scroll positions only log and change nothing.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    Log.d("TAG", "onStateChanged: 展开状态");
                    showAppbar();
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    Log.d("TAG", "onStateChanged: 折叠状态");
                    closeAppbar();
                } else {
                    //中间状态
                    Log.d("TAG", "onStateChanged: 中间状态");
                }
            }
        });
        //去掉底部阴影线
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Outline providers exist from API 21, so the check keeps older devices from calling
            // an unavailable method; a null provider removes the elevation shadow.
            mAppBarLayout.setOutlineProvider(null);
        }
        // The header starts fixed; findConsultList enables scrolling only after it has more than
        // one consultation to show.
        banAppBarScroll(false);

    }


    /**
     * A true argument enables scrolling by setting the scroll and exit-until-collapsed flags on
     * the app bar's first child; false clears the flags to 0 so the header cannot collapse.
     * setLayoutParams must be called again for the changed flags to take effect. The app bar's
     * first child must use AppBarLayout.LayoutParams, or the cast fails.
     */
    private void banAppBarScroll(boolean scroll) {
        View childAt = mAppBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) childAt.getLayoutParams();
        if (scroll) {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            layoutParams.setScrollFlags(0);
        }
        childAt.setLayoutParams(layoutParams);
    }

    /**
     * Skips the request when there is no cached user or the user id is empty; the callback is
     * given a null dialog, so no progress dialog appears.
     */
    private void checkExistsInvitationInfo() {
        User self = User.getSelf();
        if (self != null) {
            String userId = self.getId();
            if (!TextUtils.isEmpty(userId)) {
                ApiService.checkExistsInvitationInfo(userId, new ProgressDialogCallBack<String>(null) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String s) {

                    }
                });
            }
        }
    }

    /**
     * Collapsed-header view: shows the small avatar and the title and hides the service icon. The
     * title shows the display name only when the user's status is "1"; otherwise it shows the
     * phone number.
     */
    private void closeAppbar() {
        mAvatar.setVisibility(View.VISIBLE);
        mIvService.setVisibility(View.GONE);
        mTitleName.setVisibility(View.VISIBLE);
        mRlTitleHyOverlay.setVisibility(View.VISIBLE);
        User self = User.getSelf();
        if (self != null) {
            if ("1".equals(self.getStatus())) {
                mTitleName.setText(getUserName());
            } else {
                mTitleName.setText(self.getPhone());
            }
        }
    }

    /**
     * Expanded-header view: hides the compact avatar, title and overlay again, because the large
     * header already shows them.
     */
    private void showAppbar() {
        mAvatar.setVisibility(View.GONE);
        mTitleName.setVisibility(View.GONE);
        mRlTitleHyOverlay.setVisibility(View.GONE);

    }

    /**
     * 非医生且已认证：只选中“团队”入口并隐藏二维码
     * 否则选中全部快捷入口
     */
    private void checkRuler() {
        if (Entity.notDoctor() && Utils.isAuth()) {
            mTabTeam.setSelected(true);
            mQrCode.setVisibility(View.GONE);
            // In this branch only, the assistant-team lookup loads the user's roles, which may
            // later enable the patient-management tab.
            getAssistantTeam();
        } else {
            mTabMyMedical.setSelected(true);
            mTabSign.setSelected(true);
            mTabPatientM.setSelected(true);
            mTabTeam.setSelected(true);
        }
    }


    private void getAssistantTeam() {
        // Stores the returned roles and join model in Entity, then enables the patient tab if the
        // roles allow patient management. Errors are ignored, so the tab keeps its current enabled
        // state. This call expects a cached user.
        ApiService.getAssistantTeam(User.getSelf().getId(), new SimpleCallBack<JoinModel>() {
            @Override
            public void onSuccess(JoinModel joinModel) {
                Entity.setUserRoles(joinModel.roles);
                Entity.setAssistantJoinTeam(joinModel);
                if (Entity.hasManagePatientRoles()) {
                    mTabPatientM.setEnabled(true);
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    private void initNoticeAdapter() {
        mWaitAcceptsAdapter = new WaitAcceptsAdapter();
        // A child-view click in a waiting row sets the consultation type to 0 on the list item
        // itself, then opens that consultation by its id.
        mWaitAcceptsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Consultation consultation = mWaitAcceptsAdapter.getData().get(position);
            consultation.setConsultationType(0);
            IntentHelper.startConsultationForId(getActivity(), consultation.getId());
        });
        mList.setAdapter(mWaitAcceptsAdapter);

        mAdapter = new NewNoticeAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // A tap on any notice row opens the full notice list, not the single notice that was
        // tapped.
        mAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            jumpNoticeList();
        });

    }

    /**
     * 跳转至历史通知列表
     */
    private void jumpNoticeList() {
        NoticeListActivity.start(mActivity);
    }

    /**
     * Event-bus entry for the "user_status_changed" tag with a String payload, delivered on the
     * main thread; onUserChanged handles the same tag when the payload is a User.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "user_status_changed")
    public void userInfoRefresh(String s) {
        userInfoRefresh();
    }

    /**
     * Does nothing until initial is set. For an authenticated user it shows the name and job
     * title, loads the QR code for doctors only, and shows the online state. For any other user it
     * shows the phone number and an authentication label chosen from the status. In both cases it
     * ends with setHeadViewStatus, which sets visibility according to authentication.
     */
    private void userInfoRefresh() {
        if (initial) {
            User self = User.getSelf();
            doctorHeadPic();
            if (self != null) {
                UserMedicalInfo userMedicalInfo = self.getUserMedicalInfo();
                if (Utils.isAuth()) {
                    mDoctorName.setText(getUserName());
                    if (userMedicalInfo != null) {
                        if (Entity.isDoctor()) {
                            getQrCode(self);
                        }
                        mJob.setText(userMedicalInfo.getJobTitle());
                    }
                    UserMedicalStatus userMedicalStatus = self.getUserMedicalStatus();
                    if (userMedicalStatus != null) {
                        // A missing accept-sign status counts as accepting, the same rule
                        // onlineServerClick uses, so the label and the toggle agree.
                        onlineStatus(userMedicalStatus.getAcceptSignStatus() == null || "1"
                                .equals(userMedicalStatus.getAcceptSignStatus()));
                    }
                } else {
                    mDoctorName.setText(self.getPhone());
                    String status = self.getStatus();
                    byte type = -1;
                    // Two-stage switch: each case label is the String.hashCode of the
                    // one-character string that is compared inside it. For example, "3" hashes to
                    // 51, gives type 1 and shows the "go to authentication" label. Any other
                    // status leaves type at -1, and the label keeps its previous text.
                    switch (status.hashCode()) {
                        case 50:
                            if (status.equals("2")) {
                                type = 0;
                            }
                            break;
                        case 51:
                            if (status.equals("3")) {
                                type = 1;
                            }
                            break;
                        case 52:
                            if (status.equals("4")) {
                                type = 2;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (type) {
                        case 0:
                            mAuthStatus.setText("认证失败");
                            break;
                        case 1:
                            mAuthStatus.setText("去认证");
                            break;
                        case 2:
                            mAuthStatus.setText("审核中");
                            break;
                        default:
                            break;
                    }
                    // The status is read again when the label is tapped. Only "2" (failed) and "3"
                    // (not yet authenticated) open a screen; under review ("4") does nothing.
                    mAuthStatus.setOnClickListener((v) -> {
                        if ("2".equals(self.getStatus())) {
                            AuthStatusActivity.start(mActivity);
                        } else if ("3".equals(self.getStatus())) {
                            AuthActivity.start(mActivity);
                        }
                    });
                }
                setHeadViewStatus();
            }
        }
    }

    /**
     * Loads the user's avatar into both the large header and the compact title bar; the extra
     * overlay appears only when isHYDoctor() is true.
     */
    private void doctorHeadPic() {
        ImageLoader.loadSelfAvatar(mHeadPic);
        ImageLoader.loadSelfAvatar(mAvatar);
        if (isHYDoctor()) {
            mRlHyOverlay.setVisibility(View.VISIBLE);
        } else {
            mRlHyOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Authenticated users see the QR code and the online-status view; other users see the
     * authentication label and welcome text instead.
     */
    private void setHeadViewStatus() {
        boolean auth = Utils.isAuth();
        mAuthStatus.setVisibility(auth ? View.GONE : View.VISIBLE);
        mWelcomeText.setVisibility(auth ? View.GONE : View.VISIBLE);
        mQrCode.setVisibility(auth ? View.VISIBLE : View.GONE);
        mStatus.setVisibility(auth ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a fallback URL from Api.QR_CODE_URL plus the user's medical id, and replaces it with
     * the server's URL when that one is non-empty. The chosen URL is stored for the dialog and
     * drawn as a square bitmap. The user's medical info must be present; the only caller checks
     * this first.
     */
    private void getQrCode(User user) {
        ApiService.getQrCode(user.getId(), new ProgressDialogCallBack<QRInfo>(null) {
            @Override
            public void onSuccess(QRInfo qrInfo) {
                String url = Api.QR_CODE_URL + user.getUserMedicalInfo().getUserMedicalId();
                if (qrInfo != null && !TextUtils.isEmpty(qrInfo.url)) {
                    url = qrInfo.url;
                }
                mQrCodeUrl = url;
                // The 32 dp size is converted to pixels, so on a density-3 screen each side of the
                // bitmap is 96 px.
                int size = AutoSizeUtils.dp2px(getActivity(), 32);
                Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(url, size, size);
                if (bitmap != null) {
                    mQrCode.setImageBitmap(bitmap);
                }
                // The view is made visible even when bitmap creation returned null, in which case
                // the previous image stays in place.
                mQrCode.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }
        });
    }

    /**
     * Fallback chain: user name, then phone number, then the medical-info name, and an empty
     * string when none is set or there is no cached user.
     */
    private String getUserName() {
        User self = User.getSelf();
        if (self == null) {
            return "";
        }
        String userName = self.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        String phone = self.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }
        if (self.getUserMedicalInfo() != null && self.getUserMedicalInfo().getName() != null) {
            return self.getUserMedicalInfo().getName();
        }
        return "";
    }

    /**
     * Event-bus entry for "MSG_REFRESH"; no thread mode is given, unlike the user-status
     * subscriber above.
     */
    @Subscriber(tag = "MSG_REFRESH")
    public void messageRefresh(String s) {
        messageRefresh();
    }

    /**
     * Returns early when there is no cached user. Otherwise it starts three independent requests,
     * whose results arrive in any order, and then updates the header and the tab selection
     * synchronously.
     */
    private void messageRefresh() {
        User self = User.getSelf();
        if (self == null) {
            return;
        }
        findHomeMessage(self);
        findConsultList(self);
        getMedicalStatics(self);
        userInfoRefresh();
        checkRuler();
    }

    /**
     * Null or empty counts default to "0", and the rate always gets a percent sign: "98" shows
     * "98%" and a missing rate shows "0%". Non-doctors see "--" for fans and patients but still
     * see the rate. A null response leaves every view unchanged.
     */
    private void getMedicalStatics(User user) {
        ApiService.getMedicalStatics(user.getId(), new ProgressDialogCallBack<MedicalStaticInfo>(null) {
            @Override
            public void onSuccess(MedicalStaticInfo medicalStaticInfo) {
                if (medicalStaticInfo != null) {
                    String favorable = "0";
                    String fansNum = (medicalStaticInfo.fansNum == null || TextUtils.isEmpty(medicalStaticInfo.fansNum)) ? "0" : medicalStaticInfo.fansNum;
                    String patientNum = TextUtils.isEmpty(medicalStaticInfo.patientNum) ? "0" : medicalStaticInfo.patientNum;
                    String evaluateRate = (medicalStaticInfo.evaluateRate == null || TextUtils.isEmpty(medicalStaticInfo.evaluateRate)) ? "0" : medicalStaticInfo.evaluateRate;
                    if (!TextUtils.isEmpty(evaluateRate)) {
                        favorable = evaluateRate;
                    }
                    favorable = favorable + "%";
                    if (Entity.notDoctor()) {
                        mFansNum.setText("--");
                        mPatientNum.setText("--");

                    } else {
                        mFansNum.setText(fansNum);
                        mPatientNum.setText(patientNum);
                    }
                    mFavorable.setText(favorable);
                }
            }
        });
    }

    /**
     * Requests page mPageIndex (1) with up to mPageSize (100) items and the arguments "" and "1".
     * It parses the raw JSON with Gson into a ResultBase holding a list of Consultation, because
     * the callback is typed as String.
     */
    private void findConsultList(User user) {
        ApiService.findConsults(user.getId(), "", "1", mPageIndex, mPageSize, new
                ProgressDialogCallBack<String>(null) {
                    @Override
                    public void onSuccess(String s) {
                        Gson gson = new Gson();
                        ResultBase<ArrayList<Consultation>> result = gson.fromJson(s, new TypeToken<ResultBase<ArrayList<Consultation>>>() {
                        }.getType());
                        if (result != null) {
                            ArrayList<Consultation> data = result.getResponseBody();
                            // With zero or one consultation the header stays fixed, because
                            // collapsing it would leave nothing to scroll.
                            banAppBarScroll(data != null && data.size() > 1);
                            mWaitAcceptsAdapter.setNewData(data);
                            mEmptyView.setVisibility(data == null || data.size() == 0 ? View.VISIBLE : View.GONE);
                            // The total comes from the result's count and is shown in parentheses,
                            // for example "(3)", independently of how many items are in this page.
                            String count = "(" + result.getCount() + ")";
                            mCount.setText(count);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // A failed load also disables header scrolling, so a stale list cannot
                        // leave the header collapsible.
                        banAppBarScroll(false);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Checks run in order: login first, then the notice entry (allowed without auth), then
        // auth for everything else. After that, scan, QR code and team are open to non-doctors,
        // and patient management to those with the role; every other entry is blocked for
        // non-doctors.
        if (!User.checkUserAndStart(mActivity)) {
            return;
        }

        if (view.getId() == R.id.noticeView) {
            jumpNoticeList();
            return;
        }

        if (!Utils.isAuth()) {
            DialogUtils.showAuthNoticeDialog(mActivity);
            return;
        }

        switch (view.getId()) {
            case R.id.scan:
                //申请相机权限
                new RxPermissions(this).request(Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                goScan();
                            } else {
                                onPermissionDenied();
                            }
                        });
                break;
            case R.id.qrCode:
                // If the QR request has not succeeded yet, the dialog receives a null URL.
                DialogUtils.showQRDialog1(mActivity, mQrCodeUrl, isHYDoctor());
                break;
            default:
                if (view.getId() == R.id.tab_team) {
                    if (Utils.isAuth()) {
                        getMyTeamInfo();
                    } else {
                        Utils.showToast(Utils.authText());
                    }
                    return;
                }
                // From here on, non-doctors may continue only for the patient tab; every other
                // entry shows the no-permission toast.
                if (Entity.notDoctor() && view.getId() != R.id.tab_patient_m) {
                    Utils.showToast("您的账号无此权限");
                    return;
                }
                switch (view.getId()) {
                    case R.id.status: {
                        //点击状态展示popupwindow
                        showPopupWindow(view);
                    }
                    break;
                    case R.id.ll_fans:
                    case R.id.fans_num: {
                        FansActivity.start(mActivity, mFansNum.getText().toString());
                    }
                    break;
                    case R.id.tab_patient_m: {
                        // The patient tab also requires either the doctor role or a
                        // patient-management role loaded by getAssistantTeam.
                        if (Entity.isDoctor() || Entity.hasManagePatientRoles()) {
                            PatientManageActivity.start(getContext());
                        } else {
                            Utils.showToast("您的账号无此权限");
                        }
                    }
                    break;
                    case R.id.tab_sign: {
                        // Requests the main permission set; once all are granted, opening the
                        // sign-patient fragment is passed as the callback to NIMHelper.loginNIM.
                        requestPermissions(() -> startFragment(new SignPatientFragment()), Permissions.MAIN_PERMISSIONS);
                    }
                    break;
                    case R.id.tab_my_medical:
                        MedicalKitActivity.start(mActivity);
                        break;
                    case R.id.search: {
                        startFragment(new SearchFragment());
                        break;
                    }
                }
        }
    }

    /**
     * Dismisses any earlier popup, then inflates the two-option menu. Each option dismisses the
     * popup and asks onlineServerClick for the matching state. The popup is focusable, so a tap
     * outside closes it, and it is anchored below the status view with a (-10, 5) offset at start
     * gravity.
     */
    private void showPopupWindow(View view) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = new PopupWindow();
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_home, null);
        inflate.findViewById(R.id.offline).setOnClickListener((v) -> {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            onlineServerClick(false);
        });

        inflate.findViewById(R.id.online).setOnClickListener((v) -> {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            onlineServerClick(true);
        });

        mPopupWindow = new PopupWindow(inflate,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        PopupWindowCompat.showAsDropDown(mPopupWindow, view, -10, 5, Gravity.START);
    }

    private void getMyTeamInfo() {
        // Shows a progress dialog during the request. The cached user and its medical info must be
        // present, because the id is read from them without a check.
        ApiService.findMyTeamInfo(User.getSelf().getUserMedicalInfo().getUserMedicalId(), new ProgressDialogCallBack<MyTeamItem>(Utils.createProgress(getActivity())) {
            @Override
            public void onSuccess(MyTeamItem myTeamItem) {
                // A null user id means the user is not in a team. If the stored "showCreate"
                // preference is true, the team manager opens; otherwise a web page titled "About"
                // opens. A user who has a team always goes to the team manager.
                if (myTeamItem.getUserId() == null) {
                    boolean showCreate = Preferences.getInstance().getBoolean("showCreate", false);
                    if (showCreate) {
                        TeamManagerActivity.start(getContext());
                    } else {
                        Intent intent = new Intent(getContext(), AgentWebActivity.class);
                        intent.putExtra("url", "https://mall.clinic-portal.example/base/team.html");
                        intent.putExtra("title", "关于");
                        startActivity(intent);
                    }
                } else {
                    TeamManagerActivity.start(getContext());
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // Errors are shown with the exception's toString text, after the default error
                // handling of the parent callback.
                Utils.showToast(e.toString());
            }
        });
    }

    private void goScan() {
        // The result returns to onActivityResult under REQUEST_CODE_SCAN.
        startActivityForResult(new Intent(mActivity, DefinedActivity.class), REQUEST_CODE_SCAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    HmsScan obj = data.getParcelableExtra("scanResult");
                    String url = obj.getOriginalValue();
                    Uri parse = null;
                    if (!TextUtils.isEmpty(url)) {
                        parse = Uri.parse(url);
                        String host = parse.getHost();
                        Log.d(TAG, "onActivityResult: " + url);
                        Log.d(TAG, "onActivityResult:uri  " + host);
                        if (allowHost(host)) {
                            Utils.toast("识别二维码成功");
                            String title = "";
                            // "register" is checked first, so a URL containing both words gets
                            // that title; a URL containing neither opens with an empty title.
                            if (url.contains("register")) {
                                title = "关联专员";
                            } else if (url.contains("invitation")) {
                                title = "邀请加入团队";
                            }
                            Intent intent = new Intent(getActivity(), AgentWebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", title);
                            startActivity(intent);
                            return;
                        }
                    }
                }
                Toast.makeText(getActivity(), "此二维码无效", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false for a URL without a host. Otherwise it compares the host against four
     * configured base URLs in turn and returns true on the first exact match; a subdomain of an
     * allowed host does not match.
     */
    private boolean allowHost(String host) {
        if (host == null) {
            return false;
        }
        if (allowHost(Api.HOST, host)) {
            return true;
        }
        if (allowHost(Api.QR_CODE_URL, host)) {
            return true;
        }
        if (allowHost(Api.HOST_APP_VERSION, host)) {
            return true;
        }
        return allowHost(Api.HOST_MEETING, host);
    }

    /**
     * Parses the configured URL and compares its host with the scanned host using String.equals,
     * so the match is exact and case-sensitive.
     */
    private boolean allowHost(String apiUrl,String phost) {
        Uri parse = Uri.parse(apiUrl);
        String host = parse.getHost();
        if (host.equals(phost)) {
            return true;
        }
        return false;
    }

    /**
     * 在线问诊
     */
    public void onlineServerClick(boolean open) {
        User self = User.getSelf();
        if (self != null) {
            UserMedicalStatus userMedicalStatus = self.getUserMedicalStatus();
            if (userMedicalStatus != null) {
                boolean isOpen = userMedicalStatus.getAcceptSignStatus() == null || "1".equals(userMedicalStatus.getAcceptSignStatus());
                if (isOpen == open) return;
                if (isOpen) {
                    DialogShowModel showModel = new DialogShowModel();
                    showModel.confirm = "确定";
                    showModel.cancel = "取消";
                    showModel.confirmFunction = () -> {
                        changeOnlineServer(false, userMedicalStatus.getUserMedicalId());
                    };
                    showModel.content = "关闭在线服务按钮期间，患者不能向\n您发送在线服务请求，确认关闭？";
                    DialogUtils.showNoticeNewDialog(getActivity(), showModel);
                    return;
                }
                changeOnlineServer(true, userMedicalStatus.getUserMedicalId());
            }
        }
    }

    /**
     * 切换在线问诊状态
     */
    private void changeOnlineServer(boolean open, String medicalId) {
        ApiService.changeOnlineServer(open, medicalId, new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String s) {
                if (Utils.parseResponseResult(s).getResponseCode() == 0) {
                    onlineStatus(open);
                    User self = User.getSelf();
                    if (self != null) {
                        UserMedicalStatus userMedicalStatus = self.getUserMedicalStatus();
                        if (userMedicalStatus != null) {
                            userMedicalStatus.setAcceptSignStatus(open ? "1" : "0");
                            self.saveSelf();
                        }
                    }
                }
            }
        });

    }

    private void onlineStatus(boolean open) {
        // The selected state is set together with the text, so the view's styling follows the
        // online state.
        mStatus.setText(open ? "接诊中" : "已离线");
        mStatus.setSelected(open);
    }

    @Override
    public void onResume() {
        // Each time the screen returns, it refreshes the new-patient badge, the header and
        // everything messageRefresh covers.
        super.onResume();
        findPatientUserNumberByMedicalId();
        userInfoRefresh();
        messageRefresh();
    }

    @Subscriber(tag = "DEL_PATIENT")
    public void patientTagDel(String s) {
        findPatientUserNumberByMedicalId();
    }


    /**
     * A payload that is not a number is treated as 0 and hides the badge. For example, "150" shows
     * "99+" and "7" shows "7".
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "NEW_PATIENT_EVENT")
    public void newPatientEvent(String num) {
        int number = 0;
        try {
            number = Integer.parseInt(num);
        } catch (Exception e) {
        }

        mNewPatientNum.setVisibility(View.VISIBLE);
        if (number > 99) {
            mNewPatientNum.setText("99+");
        } else {
            if (number == 0) {
                mNewPatientNum.setVisibility(View.GONE);
            } else {
                mNewPatientNum.setText(String.valueOf(number));
            }
        }
    }

    /**
     * Returns without a request when there is no cached user. It asks for tag type "3" and applies
     * the same badge rule to the first tag's count; an empty list or an error hides the badge.
     */
    private void findPatientUserNumberByMedicalId() {
        User user = User.getSelf();
        if (user == null) {
            return;
        }
        ApiService.getPatientTags(user.getId(), "3", new ProgressDialogCallBack<List<PatientTagModel>>(null) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                mNewPatientNum.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<PatientTagModel> patientTagModels) {
                if (patientTagModels != null && patientTagModels.size() != 0) {
                    PatientTagModel tagModel = patientTagModels.get(0);
                    mNewPatientNum.setVisibility(View.VISIBLE);
                    int number = tagModel.tagNum;
                    if (number > 99) {
                        mNewPatientNum.setText("99+");
                    } else {
                        if (number == 0) {
                            mNewPatientNum.setVisibility(View.GONE);
                        } else {
                            mNewPatientNum.setText(String.valueOf(number));
                        }
                    }
                } else {
                    mNewPatientNum.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Passes "10" as the second argument and shows only the first two notices. The unread count
     * runs over the whole returned list, so with five notices of which one has lookup flag "0",
     * two rows appear and the badge with the alternate icon shows.
     */
    private void findHomeMessage(User user) {
        ApiService.findHomeMessage(user.getId(), String.valueOf(10), new SimpleCallBack<List<NoticeModel>>() {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(List<NoticeModel> t) {
                if (t != null && t.size() > 0) {
                    mNoNoticeText.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    if (t.size() > 2) {
                        mAdapter.setNewData(t.subList(0, 2));
                    } else {
                        mAdapter.setNewData(t);
                    }
                    mAdapter.notifyDataSetChanged();
                    int readCount = 0;
                    for (int i = 0; i < t.size(); i++) {
                        NoticeItem homeMessage = t.get(i);
                        if (homeMessage != null && "0".equals(homeMessage.getIsLookup())) {
                            readCount++;
                        }
                    }
                    if (readCount > 0) {
                        mUnreadNoticeView.setVisibility(View.VISIBLE);
                        ImageLoader.load(mIvHomeRadio, R.mipmap.icon_msg_an);
                    } else {
                        mUnreadNoticeView.setVisibility(View.GONE);
                        ImageLoader.load(mIvHomeRadio, R.mipmap.icon_home_radio);
                    }
                } else {
                    // With no notices, the placeholder text replaces the list and the unread badge
                    // is hidden.
                    mNoNoticeText.setVisibility(View.VISIBLE);
                    mUnreadNoticeView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Same tag as the String subscriber above, but for events whose payload is a User; both lead
     * to userInfoRefresh.
     */
    @Subscriber(tag = "user_status_changed")
    public void onUserChanged(User user) {
        userInfoRefresh();
    }

    /**
     * RxPermissions emits true only when every listed permission is granted, so the callback runs
     * only then, after the NIMHelper login call; any refusal shows the denial toast.
     */
    private void requestPermissions(Callback callback, String[] permissions) {
        new RxPermissions(this).request(permissions).subscribe(granted -> {
            if (granted) {
                NIMHelper.loginNIM(callback);
            } else {
                onPermissionDenied();
            }
        });
    }

    /**
     * Returns false when there is no cached user, so the overlay and the QR dialog fall back to
     * their defaults.
     */
    private boolean isHYDoctor() {
        User self = User.getSelf();
        return self != null && self.isHY();
    }


    private void onPermissionDenied() {
        Toast.makeText(mActivity, "请同意必要权限否则使用功能受限", Toast.LENGTH_SHORT).show();
    }

}
