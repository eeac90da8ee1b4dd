/*
 * Shows the details of one Meeting passed as a serializable argument. newInstance stores the
 * meeting, and initial sets the top bar and then copies the meeting's fields into the bound text
 * views. The views are injected by UnderLineFragment_ViewBinding, which also routes the sign-up
 * button to signUp; that method only shows a toast.
 */
package com.dalritix.doctor_hepler.ui.fragment.news;

import com.dalritix.doctor_hepler.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.TimeUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.model.Meeting;

public class UnderLineFragment extends BaseFragment {
    private static final String EXTRA_MEETING = "meeting";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.startTime)
    TextView startTime;
    @BindView(R.id.endTime)
    TextView endTime;
    @BindView(R.id.firstOrg)
    TextView firstOrg;
    @BindView(R.id.helpOrg)
    TextView helpOrg;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.content)
    TextView content;

    /**
     * The meeting is serialized into the arguments under EXTRA_MEETING and read back in
     * showMeeting, so it must be Serializable.
     */
    public static UnderLineFragment newInstance(Meeting meeting) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MEETING, meeting);
        UnderLineFragment fragment = new UnderLineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_under_line;
    }

    @Override
    protected void initial(View view) {
        initTopBar();
        showMeeting();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle(getString(R.string.open_class));
    }

    private void showMeeting() {
        // If the argument is absent, the cast yields null and every view keeps its layout text.
        Meeting meeting = (Meeting) getArguments().getSerializable(EXTRA_MEETING);
        if (meeting != null) {
            mTitle.setText(meeting.getTitle());
            // Both times go through TimeUtils.formatMeetingOpenTime and are prefixed with a fixed
            // label, keeping start and end in the same format.
            startTime.setText("开始时间：" + TimeUtils.formatMeetingOpenTime(meeting.getStartTime()));
            endTime.setText("结束时间：" + TimeUtils.formatMeetingOpenTime((meeting.getEndTime())));
            // The value of getFirstOrgId is shown as is, without being looked up.
            firstOrg.setText(meeting.getFirstOrgId());
            helpOrg.setText(meeting.getHelpOrg());
            address.setText(meeting.getMeetingAddress());
            content.setText(meeting.getContent());
        }
    }

    /**
     * Attached by the binding class through a debounced listener rather than by this fragment.
     */
    @OnClick(R.id.signUp)
    public void signUp(View view) {
        Utils.showToast(getString(R.string.not_open));
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }
}
