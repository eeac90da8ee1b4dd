/*
 * Shows the chat history between the doctor and one patient for the span of a consultation. The
 * Consultation arrives as a serializable intent extra through start(), initView builds an empty
 * message list bound to a MsgAdapter, and initData turns the consultation's create and end times
 * into a time window and asks NIMHelper for that patient's messages. On success the messages are
 * appended to the shared mItems list and the adapter is refreshed; on failure or exception the
 * empty view is shown instead.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseListActivity;
import com.dalritix.doctor_hepler.common.TimeUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.nim.NIMHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class MsgHistoryActivity extends BaseListActivity {

    private static final String TAG = "MsgHistory";
    private static final String DATA = "DATA";
    /**
     * Set in initView from the intent extra and read in initData, so initView must run first or
     * initData will hit a null consultation.
     */
    private Consultation mBean;
    /**
     * The adapter holds this same list object, so results must be added to it rather than
     * replacing it.
     */
    private List<IMMessage> mItems;
    private MsgAdapter mAdapter;

    public static void start(Context activity, Consultation consultation) {
        Intent intent = new Intent(activity, MsgHistoryActivity.class);
        intent.putExtra(DATA, consultation);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        hideTopDivider();
        // The extra is written by start() under the same DATA key.
        mBean = (Consultation) getIntent().getSerializableExtra(DATA);

        mItems = new ArrayList<>();
        // The third argument is passed as null, so the adapter gets no extra handler object from
        // this screen.
        mAdapter = new MsgAdapter(mRecyclerView, mItems, null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setPadding(0, AutoSizeUtils.dp2px(this, 10), 0, AutoSizeUtils.dp2px(this, 10));
        mRecyclerView.setBackgroundResource(R.color.color_message_default_bg);
    }

    @Override
    protected void initData() {
        setTitle("聊天记录");
        // The window begins at the consultation's creation time.
        long begin = TimeUtils.stringToLong(mBean.getCreateTime());
        long end;
        String endTime = mBean.getEndTime();
        // An empty or missing end time means the consultation has no recorded end, so the window
        // runs up to the current moment.
        if (!TextUtils.isEmpty(endTime)){
            end = TimeUtils.stringToLong(endTime);
        }else {
            Date date = new Date();
            end = date.getTime();
        }

        // The progress dialog is closed on every callback path below: success, failure and
        // exception.
        final Dialog dialog = Utils.createProgress(this).getDialog();
        dialog.show();

        NIMHelper.getHistoryMsgList(mBean.getPatientId(), end, begin, new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                dismissDialog(dialog);
                // A null or empty result leaves the list empty and neither hides nor shows the
                // empty view, so the screen keeps whatever empty state the base class set up.
                if (param != null && param.size() > 0) {
                    hideEmptyView();
                    // The returned list is reversed in place before it is appended, so the adapter
                    // shows the messages in the opposite order from the one NIMHelper returned.
                    Collections.reverse(param);
                    mItems.addAll(param);
                    // Time labels are worked out over the new messages before the full data-set
                    // refresh, so they appear on the first draw.
                    mAdapter.updateShowTimeItem(param, false, true);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int code) {
                Log.d(TAG, "onFailed: code : " + code);
                dismissDialog(dialog);
                showEmptyView();
            }

            @Override
            public void onException(Throwable exception) {
                Log.d(TAG, "onException: " + exception.getMessage());
                dismissDialog(dialog);
                showEmptyView();
            }
        });
    }

    /**
     * Any exception from dismiss, for example when the window has already gone, is printed and
     * swallowed so that the callback can go on to update the list or show the empty view.
     */
    private void dismissDialog(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void pullData() {

    }
}
