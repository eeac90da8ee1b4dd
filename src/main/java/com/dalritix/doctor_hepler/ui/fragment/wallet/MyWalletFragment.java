/*
 * Shows the signed-in user's wallet summary: two formatted amounts, the newest income orders, and
 * links to details, transfer list, rules and withdrawal. requestData sends three independent
 * requests. One fills the order list or shows the empty view, one sets the two amount texts, and
 * one stores withdrawal info for later use. It runs on start and again when a "REFRESH_REFLECT"
 * event reaches refresh. The withdraw button first fetches the user's bank cards. It opens
 * ReflectFragment only when at least one card exists, and otherwise offers a dialog that leads to
 * BankCardAddFragment.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.BankCard;
import com.dalritix.doctor_hepler.model.DialogShowModel;
import com.dalritix.doctor_hepler.model.MyWalletModel;
import com.dalritix.doctor_hepler.model.NewOrder;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.WalletOrder;
import com.dalritix.doctor_hepler.model.WithdrawInfoModel;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;
import com.dalritix.doctor_hepler.ui.adapter.IncomeAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.text.DecimalFormat;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class MyWalletFragment extends BaseFragment {

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.incomeMoney)
    TextView incomeMoney;
    @BindView(R.id.settMoney)
    TextView settMoney;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    View emptyView;

    /**
     * Created again on each showSelectBottomSheet call; the cancel handler dismisses whichever
     * instance this field holds at that moment.
     */
    private BottomSheetDialog mSheetDialog;
    /**
     * Stays null until withdrawInfo succeeds; showSelectBottomSheet does nothing while it is null.
     */
    private WithdrawInfoModel mWithdrawInfoModel;
    private IncomeAdapter mAdapter;

    @Override
    protected void initial(View view) {
        initTopBar();
        requestData();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(getString(R.string.myWallet));
        // The handler opens a Flutter route with sourceType=1 instead of a native fragment.
        mTopBar.addRightTextButton("银行卡管理", QMUIViewHelper.generateViewId())
                .setOnClickListener(v -> {
                    IntentHelper.startFlutterActivity(mActivity, "/setting/bankCardManage?sourceType=1");
                });
    }

    /**
     * The event's string payload is ignored; any delivery just reloads all three wallet requests.
     */
    @Subscriber(tag = "REFRESH_REFLECT")
    public void refresh(String text){
        requestData();
    }


    @OnClick(R.id.reflect)
    public void reflectClick(View view) {
        checkBindBank();
    }



    @OnClick(R.id.rule)
    public void ruleClick(View view) {
        AgentWebActivity.start(mActivity,"https://shop.clinic-portal.example/base/wallet.html", "结算规则");
    }

    @OnClick(R.id.incomeBtn)
    public void incomeClick(View view) {
        startFragment(new IncomeDetailsFragment());
    }

    @OnClick(R.id.settBtn)
    public void settClick(View view) {
        startFragment(new TransferListFragment());
    }

    /**
     * The three callbacks can finish in any order, because each one touches different views or
     * fields.
     */
    private void requestData() {
        User user = User.getSelf();
        // With no signed-in user nothing is requested, and the views keep their layout defaults.
        if (user == null)return;
        ApiService.myWalletIndex(user.getId(), new ProgressDialogCallBack<WalletOrder>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(WalletOrder o) {
                List<NewOrder> newOrder = o.getNewOrder();
                // A new adapter is created and bound on every non-empty response, so a refresh
                // replaces the list instead of adding to it.
                if (newOrder != null && newOrder.size() > 0) {
                    mAdapter = new IncomeAdapter(newOrder);
                    mAdapter.bindToRecyclerView(recyclerView);
                    mAdapter.setOnItemClickListener((adapter, view, position) -> {
                        NewOrder order = mAdapter.getData().get(position);
                        startFragment(TradeDetailsFragment.newInstance(order.getSubOrderNo()));
                    });
                    emptyView.setVisibility(View.GONE);
                }else {
                    // When the list comes back empty, the adapter bound earlier stays attached, so
                    // rows from a previous load can remain under the empty view.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        ApiService.myWallet(user.getId(), new ProgressDialogCallBack<MyWalletModel>(null) {
            @Override
            public void onSuccess(MyWalletModel o) {
                if (o != null) {
                    // Both amounts go through format, which divides by 100: a value of 12345 is
                    // shown as "123.45".
                    incomeMoney.setText(format(o.toBeSettled));
                    settMoney.setText(format(o.noWithdrawFee));
                }
            }
        });

        ApiService.withdrawInfo(user.getId(), new ProgressDialogCallBack<WithdrawInfoModel>(null) {
            @Override
            public void onSuccess(WithdrawInfoModel o) {
                if (o != null) {
                    mWithdrawInfoModel = o;
                }
            }
        });

    }

    /**
     * Withdrawal depends on the card list: a non-empty list opens ReflectFragment, and an empty or
     * null list shows the bind-card prompt. Request errors appear as a toast.
     */
    private void checkBindBank() {
        ApiService.walletBankCardList(User.getSelf().getId(), new ProgressDialogCallBack<List<BankCard>>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(List<BankCard> o) {
                if (o != null && o.size() > 0) {
                    startFragment(new ReflectFragment());
                } else {
                    DialogShowModel model = new DialogShowModel();
                    model.content = "暂无可用的银行卡，建议您绑定银行卡后重试";
                    model.confirm = "去绑定";
                    model.cancel = "取消";
                    model.confirmFunction = () -> {
                        startFragment(new BankCardAddFragment());
                    };
                    DialogUtils.showNoticeNewDialog(getActivity(), model);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void showSelectBottomSheet() {
        if (mWithdrawInfoModel == null) return;
        View view = View.inflate(getContext(), R.layout.dialog_settl_rule_new, null);
        TextView cancelText = view.findViewById(R.id.cancel);
        cancelText.setOnClickListener(v -> {
            if (mSheetDialog != null) {
                mSheetDialog.dismiss();
            }
        });
        mSheetDialog = new BottomSheetDialog(mActivity);
        mSheetDialog.setContentView(view);
        mSheetDialog.show();
        // Forced to the expanded state so the whole rule sheet is visible without dragging.
        mSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Example: 5 gives 0.05 and is shown as "0.05"; the pattern always prints two decimals and at
     * least one integer digit.
     */
    private String format(double money) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format((money / 100));
    }

    /**
     * Same two-decimal pattern as format but without dividing by 100, so 1.5 becomes "1.50".
     */
    private String formatNum(double num) {
        return new DecimalFormat("0.00").format(num);
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_my;
    }
}
