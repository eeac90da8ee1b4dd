/*
 * Hosts a peer-to-peer chat for a consultation. When a Consultation arrives in the intent, it also
 * fills a header with the patient's name, sex and age, the status and a clock. Only the first
 * static start method puts the Consultation into the intent; the other two send just the chat
 * account and customization, so on those screens the header code is skipped. onCreate saves the
 * consultation id to Preferences and looks up the views. For status "3", which ConsultationHelper
 * treats as not ended, it can start a one-second timer that swaps the intro text for the header
 * and keeps the clock current. onResume re-fetches the call length for phone and video
 * consultations, and onDestroy disposes the timer.
 */
package com.dalritix.doctor_hepler.consultation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.Preferences;
import com.dalritix.doctor_hepler.common.TimeUtils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.ConsultInfo;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.nim.action.NotifAction;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

public class ConsultationActivity extends P2PMessageActivity {

    private static final String TAG = "ConsultationActivity";

    /**
     * Intent key for the serialized Consultation that onCreate reads back; only the first start
     * overload sets it.
     */
    public static final String EXTRA_CONSULTATION = "EXTRA_CONSULTATION";
    /**
     * Subscription of the one-second clock; it is set only when beginTimer sees status "3", so it
     * can stay null.
     */
    private Disposable mDisposable;
    private TextView mTimeText;
    private TextView mStatusText;
    private TextView mName;
    private TextView mAge;
    private Consultation mConsultation;
    private View mllTime;
    private TextView mInfoText;
    private View mllHead;
    /**
     * Turns false once the countdown reaches zero, so later ticks no longer touch the intro text
     * and header views.
     */
    private boolean hasShowInfoText = true;
    /**
     * Clock ticks left before the intro text gives way to the header; with 10 and a one-second
     * interval the swap happens on the tenth tick, about ten seconds after the timer starts.
     */
    private int showInfoText = 10;
    private boolean dialing;
    private boolean videoing;
    private boolean hasTips;
    /**
     * Makes the end-of-consultation dialog open only once per activity, although the end event is
     * posted on every tick that shows 00:00:00.
     */
    private boolean isShowDialog;

    /**
     * Opens the chat for a known consultation: the patient id becomes the chat account, the
     * consultation id the contact id, and the Consultation travels as a Serializable extra. The
     * extra_type_consultation value is always "image" here, whatever the consultation type.
     */
    public static void start(Context context, SessionCustomization customization, Consultation consultation) {
        Intent intent = new Intent();
        intent.putExtra("account", consultation.getPatientId());
        intent.putExtra("extra_contact_id", consultation.getId());
        intent.putExtra(EXTRA_CONSULTATION, consultation);
        intent.putExtra("customization", customization);
        intent.putExtra("type", "P2P");
        intent.putExtra("extra_type_consultation", "image");
        intent.setClass(context, ConsultationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens a plain chat with contactId and no Consultation extra, so onCreate only asks for
     * consult info. CLEAR_TOP with SINGLE_TOP reuses an instance of this activity already in the
     * task, clearing whatever sits above it, instead of stacking a new one.
     */
    public static void start(Context context, String contactId,
                             SessionCustomization customization,
                             IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        intent.putExtra("type", "P2P");
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, ConsultationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as the plain chat overload, but it also sends contactId as the contact id and passes a
     * message type; ConsultationHelper passes GUIDE_TYPE here.
     */
    public static void start(Context context, String contactId,
                             SessionCustomization customization,
                             IMMessage anchor, String type) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("extra_contact_id", contactId);
        intent.putExtra("customization", customization);
        intent.putExtra("type", "P2P");
        intent.putExtra("extra_msg_type", type);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, ConsultationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Returns null when the screen was opened without a Consultation extra.
     */
    public Consultation getConsultation() {
        return mConsultation;
    }

    /**
     * ***************************** life cycle *******************************
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The consultation is read before super.onCreate, so getConsultation returns it from that
        // point on. The view lookups come after super.onCreate, which must already have set the
        // layout for findViewById to find them.
        mConsultation = (Consultation) getIntent().getSerializableExtra(EXTRA_CONSULTATION);
        super.onCreate(savedInstanceState);
        if (mConsultation != null) {
            // Saves the consultation id under "advisoryId", overwriting the value left by any
            // earlier consultation screen.
            Preferences.getInstance().putString("advisoryId", mConsultation.getId());
            // Without a type, the views are not looked up and the timer never starts, so the
            // header fields stay null and unused.
            if (mConsultation.getType() != null) {
                findView();
                parseIntent();
            }
        }
        // Runs for every screen, with or without a Consultation, because it needs only the session
        // id and the current user.
        consultInfo();
    }

    private void findView() {

        mTimeText = findViewById(R.id.time);
        mStatusText = findViewById(R.id.status);
        mllTime = findViewById(R.id.ll_time);
        mName = findViewById(R.id.name);
        mAge = findViewById(R.id.age);
        mInfoText = findViewById(R.id.info_text);
        mllHead = findViewById(R.id.ll_head_2);
        // The header is shown only for non-preview consultations of type 0 whose list is null or
        // has exactly one entry; for the others its views are filled but stay hidden.
        if (!mConsultation.isPreview() && mConsultation.getConsultationType() == 0) {
            if (mConsultation.getConsultations() != null && mConsultation.getConsultations().size() != 1) {
                return;
            }
            findViewById(R.id.consultationView).setVisibility(View.VISIBLE);
            // The record button opens the patient's electronic medical record for this session and
            // consultation.
            findViewById(R.id.electric_record).setOnClickListener(v -> IntentHelper.startPatientElecMedRecordP2P(v.getContext(),sessionId,mConsultation));
        }
    }

    /**
     * Fills the header when the consultation is not from the recent list, or when it is from it
     * with exactly one entry in its list; a recent entry with any other count leaves the header
     * unfilled and starts no timer.
     */
    private void parseIntent() {
        if (mConsultation.isFromRecent()) {
            if (mConsultation.getConsultations().size() == 1) {
                action();
            }
        } else {
            action();
        }
    }

    /**
     * Fills the status, name and sex-and-age, and shows the clock row for consultations marked as
     * proceeding. It then starts the timer for the three known types; any other type gets no
     * timer. Phone consultations also set dialing.
     */
    private void action() {
        if (mConsultation.isProceedConsult()) {
            mllTime.setVisibility(View.VISIBLE);
        }
        mStatusText.setText("状态：" + mConsultation.getStatusText());
        String patientName = mConsultation.getPatientName();
        mName.setText(patientName);

        String sexAndAge = Entity.getSexAndAge(mConsultation.getPatientSex(), mConsultation.getPatientAge());
        mAge.setText(sexAndAge);
        String type = mConsultation.getType();
        if (type != null)
            switch (type) {
                case "imageTextConsult":
                    beginTimer();
                    break;
                case "phoneConsult":
                    dialing = true;
                    beginTimer();
                    break;
                case "videoConsult":
                    beginTimer();
                    break;
            }
    }

    /**
     * Hides the message input bar inside every MessageFragment, so a preview can be read but not
     * answered. Fragments that have no view yet are skipped, and a missing bottom layout is
     * ignored.
     */
    private void hiddenBottom() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof MessageFragment) {
                    View view = fragment.getView();
                    if (view != null) {
                        view = view.findViewById(com.dalritix.doctor_hepler.R.id.messageActivityBottomLayout);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mConsultation == null)
            return;
        if (mConsultation.isPreview()) hiddenBottom();
        String type = mConsultation.getType();
        // Phone and video consultations re-fetch their detail on every resume, so the call length
        // shown follows the server value.
        if ("phoneConsult".equals(type) || "videoConsult".equals(type)) {
            getConsultDetail(mConsultation.getId());
        }
    }

    /**
     * Only status "3" starts the ticking clock; any other status shows the header at once and the
     * clock stays still. Observable.interval first fires one second after subscribe, and each tick
     * is handled on the main thread because it updates views. Phone and video consultations show
     * the consultation length, and other types show the time left until the end time.
     */
    private void beginTimer() {
        beginTimeMillis = System.currentTimeMillis();
        if ("3".equals(mConsultation.getStatus())) {
            mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                showHead();

                switch (mConsultation.getType()) {
                    case "phoneConsult":
                    case "videoConsult":
                        setConsultationTime();
                        break;
                    default:
                        formatTime();
                }
            }, Throwable::printStackTrace);
        } else {
            mInfoText.setVisibility(View.GONE);
            mllHead.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Example: showInfoText starts at 10, the first tick makes it 9, and the tenth makes it 0,
     * which hides the intro text and shows the header.
     */
    private void showHead() {
        if (hasShowInfoText) {
            if (--showInfoText <= 0) {
                hasShowInfoText = false;
                mInfoText.setVisibility(View.GONE);
                mllHead.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Formats the end time with TimeUtils, checks it for the end state, then shows it in the
     * clock.
     */
    private void formatTime() {
        String str = TimeUtils.formatTime(mConsultation.getEndTime());
        showEndInfoView(str);
        mTimeText.setText(str);
    }

    /**
     * Passes the consult length to TimeUtils.trans as a string, checks the result for the end
     * state, then shows it.
     */
    private void setConsultationTime() {
        String trans = TimeUtils.trans("" + mConsultation.getConsultLength());
        showEndInfoView(trans);
        mTimeText.setText(trans);
    }

    /**
     * When a status-"3" consultation shows exactly "00:00:00", posts "1" under the "showEndView"
     * tag on every such call, but opens the end dialog only the first time.
     */
    private void showEndInfoView(String str) {
        if ("3".equals(mConsultation.getStatus())) {
            if ("00:00:00".equals(str)) {
                EventBus.getDefault().post("1", "showEndView");
                if (!isShowDialog) {
                    isShowDialog = true;
                    DialogUtils.showEndConsultInfo(ConsultationActivity.this);
                }
            }
        }
    }

    private long beginTimeMillis = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Screens opened without a Consultation never start the timer, so there is nothing to
        // dispose.
        if (mConsultation == null)
            return;
        // Stops the per-second updates here, previews included, so they don't touch views after
        // destroy.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Copies only the consult length from the fetched detail into the current consultation, then
     * redraws the clock; a null response redraws the old value. Null is passed where
     * ConsultationHelper passes a progress dialog.
     */
    private void getConsultDetail(String id) {
        ApiService.getConsultDetail(id, new ProgressDialogCallBack<Consultation>(null) {
            @Override
            public void onSuccess(Consultation consultation) {
                if (consultation != null) mConsultation.consultLength = consultation.getConsultLength();
                setConsultationTime();

            }
        });
    }

    /**
     * Asks the server about this session for the current user. It posts a NotifAction under
     * "showJoinDotView" only when the join flag is Boolean.TRUE; false or null posts nothing.
     */
    public void consultInfo() {
        ApiService.consultInfo(sessionId, User.getSelf().getId(), new ProgressDialogCallBack<ConsultInfo>(null) {
            @Override
            public void onSuccess(ConsultInfo body) {
                if (body != null && Boolean.TRUE.equals(body.getHasJoinDotActivity())) {
                    EventBus.getDefault().post(new NotifAction(), "showJoinDotView");
                }
            }
        });
    }
}
