/*
 * Shows a list of stock reply phrases: five fixed ones first, then those saved through DataHelper.
 * Tapping a phrase returns it to the caller as the activity result. A long press asks for
 * confirmation and then deletes a saved phrase from the list and from storage, while the fixed
 * ones are refused. New phrases come from CommonUseAddActivity over the event bus under the tag
 * "commonUse" and are appended to the adapter.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.DataHelper;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.model.DialogShowModel;
import com.dalritix.doctor_hepler.ui.adapter.CommonUseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class CommonUseActivity extends BaseToolbarActivity {

    /**
     * Key under which the chosen phrase string is put in the result Intent.
     */
    public static final String EXTRA_DATA_COMMON_USE = "EXTRA_DATA_COMMON_USE";
    /**
     * Backing list handed to the adapter, filled once in initView.
     */
    private final List<String> items = new ArrayList<>();

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CommonUseAdapter adapter;

    /**
     * The caller reads the phrase in onActivityResult with the same requestCode when the result is
     * RESULT_OK, using EXTRA_DATA_COMMON_USE as the key.
     */
    public static void startActivityForResult(Activity activity, int requestCode){
        Intent intent = new Intent();
        intent.setClass(activity, CommonUseActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.activity_common_use;
    }

    @Override
    protected void initView() {
        hideEmptyView();
        setTitle("我的常用语");
        addRightTextButton("新增", com.dalritix.doctor_hepler.R.color.main_color, v -> {
            CommonUseAddActivity.start(CommonUseActivity.this);
        });
        // The first five entries are built-in defaults and cannot be deleted
        items.add("你好");
        items.add("你提供的资料还不完整，请上传更多检查资料");
        items.add("您的病情无法简单判断，请来我们诊室做进一步");
        items.add("记得定期随访复查");
        items.add("不客气，祝你早日康复");
        // Saved phrases follow the defaults, so the first saved phrase shows at position 5.
        items.addAll(DataHelper.getCommonUse());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonUseAdapter(items);
        adapter.setEmptyView(Utils.createEmptyView(this));
        adapter.bindToRecyclerView(recyclerView);
        // A tap hands back the phrase at that position and closes the screen.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATA_COMMON_USE, items.get(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            DialogShowModel dialogShowModel = new DialogShowModel();
            dialogShowModel.content = "请确定是否删除该常用语";
            dialogShowModel.cancel = "取消";
            dialogShowModel.confirm = "确定";
            dialogShowModel.confirmFunction = () -> {
                // The check runs only after the user confirms, so the dialog also opens for
                // defaults. Positions 0 to 4 are the defaults, while position 5, the first saved
                // phrase, goes on to deletion.
                if (position <= 4) {
                    Utils.showToast("默认常用语无法删除");
                } else {
                    String remove = (String) adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                    List<String> list = DataHelper.getCommonUse();
                    // remove(Object) drops only the first entry equal to the text, so with two
                    // identical saved phrases one copy stays stored.
                    list.remove(remove);
                    DataHelper.saveCommonUse(list);

                }
            };
            DialogUtils.showNoticeNewDialog(CommonUseActivity.this, dialogShowModel);
            // Marks the long press as handled.
            return true;
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Receives the text posted by CommonUseAddActivity.onClick and relies on adapter having been
     * set in initView.
     */
    @Subscriber(tag = "commonUse")
    public void onCommonUse(String msg){
        // Appends at the end, the same place the phrase was added in storage.
        adapter.addData(msg);
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }


    @Override
    protected int rootViewColor() {
        return com.dalritix.doctor_hepler.R.color.colorF5F5F5;
    }
}
