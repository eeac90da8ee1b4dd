/*
 * Lists the user's saved bank cards for a given source type and sends the user to a web page to
 * add or change a card. Each onResume calls checkBankAccount, and only a true responseBody from
 * that check leads to walletBankCardList; otherwise a bottom dialog offers the add page. Because
 * the check runs again on every resume, returning from AgentWebActivity refreshes the list. When
 * the screen is opened with canBack, tapping a card posts it on the event bus under SELECT_BANK
 * and closes the screen.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.DialogUtilsKt;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.Api;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.BankCard;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;
import com.dalritix.doctor_hepler.ui.adapter.BankCardAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class BankCardFragment extends BaseFragment {
    @BindView(R.id.common_container)
    FrameLayout mFrameLayout;
    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private BankCardAdapter mAdapter;
    @BindView(R.id.headAddLayout)
    ConstraintLayout headAddLayout;
    /**
     * sourceType, parameter and canBack are filled from the arguments in getArgument. They default
     * to "1", "" and false when no bundle is given.
     */
    private String sourceType = "1";
    private String parameter = "";
    // 是否返回可选卡片
    private boolean canBack = false;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bank_card_m;
    }

    @Override
    protected void initial(View root) {
        getArgument();
        initTopBar();
        initAdapter();
    }

    private void getArgument() {
        Bundle arguments = getArguments();
        if (arguments!=null){
            sourceType = arguments.getString("sourceType","1");
            canBack = arguments.getBoolean("canBack");
            parameter = arguments.getString("parameter","");
        }
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        mTopBar.setTitle("银行卡管理");

    }

    /**
     * All right views are removed first so that repeated resumes with a non-empty list do not
     * stack up several change buttons.
     */
    private void addRightTitle() {
        mTopBar.removeAllRightViews();
        int viewId= QMUIViewHelper.generateViewId();
        Button rightButton = mTopBar.addRightTextButton("更换", viewId);
        rightButton.setOnClickListener(view -> jumpAddBank());
        rightButton.setTextSize(16);
        rightButton.setTextColor(getResources().getColor(R.color.main_color));
    }

    private void jumpAddBank(){
        // The URL is the formatted base, then sourceType, then parameter appended unchanged. With
        // sourceType "1" and parameter "", it ends in "&sourceType=1".
        String url = ApiService.formatExecutorUrl(Api.BANK_CARD)+"&sourceType="+ sourceType +parameter;
        AgentWebActivity.start(mActivity,url,"添加银行卡");
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new BankCardAdapter(null);
        mAdapter.bindToRecyclerView(recyclerView);
        // When canBack is false, taps do nothing. When it is true, the card at the tapped position
        // is posted before the screen pops.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (canBack){
                BankCard bankCard = mAdapter.getData().get(position);
                EventBus.getDefault().post(bankCard,"SELECT_BANK");
                popBackStack();
            }
        });
        headAddLayout.setOnClickListener(view -> {
            jumpAddBank();
        });
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    private void walletBankCardList() {
        ApiService.walletBankCardListNew(User.getSelf().getId(), sourceType, new ProgressDialogCallBack<List<BankCard>>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(List<BankCard> data) {
                // An empty list shows the head add layout and no right button. A non-empty list
                // hides the head layout and offers the change button instead, so exactly one of
                // the two entry points is visible.
                boolean empty = data.size() == 0;
                // 不为空才需要更换
                if (!empty){
                    addRightTitle();
                }else {
                    mTopBar.removeAllRightViews();
                }
                headAddLayout.setVisibility(empty?View.VISIBLE:View.GONE);
                mAdapter.setNewData(data);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.toast(e.getMessage());
            }
        });
    }

    private void checkBankAccount() {
        ApiService.checkBankAccount(User.getSelf().getId(), sourceType, new ProgressDialogCallBack<String>(null){

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optBoolean yields false when responseBody is missing, so such replies also
                    // lead to the overdue dialog. Unparsable JSON is only logged and leaves the
                    // list as it was.
                    boolean responseBody = jsonObject.optBoolean("responseBody");
                    if (responseBody){
                        walletBankCardList();
                    }else {
                        DialogUtilsKt.alertBottomBankAccountOverdue(mActivity,()->{
                            jumpAddBank();
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.toast(e.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        checkBankAccount();
    }
}
