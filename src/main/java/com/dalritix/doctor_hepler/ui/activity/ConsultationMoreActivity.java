/*
 * Hosts one of several consultation-related screens, chosen by a ConsultationType enum that the
 * static start methods put in the launching Intent. Five starters add a String under PUSH_ID, one
 * adds a PushNotification under BEAN and one adds a Consultation under CONSULTATION. init reads
 * every extra, shows a progress dialog that a Handler dismisses after 1000 ms, then puts a
 * fragment into R.id.container only for MESSAGE_NOTICE and CONSULTATION. A String event tagged
 * FINISH_CONSULTATION closes the activity, and onDestroy dismisses the dialog and drops pending
 * Handler work.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.consultation.ConsultationDetailsFragment;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.PushNotification;
import com.dalritix.doctor_hepler.notice.MessageNoticeFragment;

import org.simple.eventbus.Subscriber;

public class ConsultationMoreActivity extends BaseActivity {
    /**
     * Every starter sets TYPE, but each sets only one payload key; init reads all of them, so the
     * keys a starter did not set come back null.
     */
    private static final String TYPE = "type";
    private static final String BEAN = "bean";
    private static final String PUSH_ID = "PushId";
    private static final String CONSULTATION = "CONSULTATION";

    /**
     * Enum constants are Serializable, which is why putExtra accepts them and init reads the type
     * back with getSerializableExtra.
     */
    enum ConsultationType {
        IMAGE_TEXT/*图文咨询*/, PHONE/*电话咨询*/, VIDEO/*视频咨询*/, MEDICINE/*开药*/, CONTINUE/*续方*/,MESSAGE_NOTICE/*消息通知*/,CONSULTATION/*咨询详情*/
    }
    /**
     * The five String starters differ only in the enum value they store; the String always goes
     * under PUSH_ID.
     */
    public static void startForImageText(Context context, String bean) {
        Intent intent = new Intent(context, ConsultationMoreActivity.class);
        intent.putExtra(TYPE, ConsultationType.IMAGE_TEXT);
        intent.putExtra(PUSH_ID, bean);
        context.startActivity(intent);
    }

    public static void startForPhone(Context context, String bean) {
        Intent intent = new Intent(context, ConsultationMoreActivity.class);
        intent.putExtra(TYPE, ConsultationType.PHONE);
        intent.putExtra(PUSH_ID, bean);
        context.startActivity(intent);
    }

    public static void startForVideo(Context context, String bean) {
        Intent intent = new Intent(context, ConsultationMoreActivity.class);
        intent.putExtra(TYPE, ConsultationType.VIDEO);
        intent.putExtra(PUSH_ID, bean);
        context.startActivity(intent);
    }

    public static void startForMedicine(Context context, String bean) {
        Intent intent = new Intent(context, ConsultationMoreActivity.class);
        intent.putExtra(TYPE, ConsultationType.MEDICINE);
        intent.putExtra(PUSH_ID, bean);
        context.startActivity(intent);
    }

    public static void startForContinue(Context context, String bean) {
        Intent intent = new Intent(context, ConsultationMoreActivity.class);
        intent.putExtra(TYPE, ConsultationType.CONTINUE);
        intent.putExtra(PUSH_ID, bean);
        context.startActivity(intent);
    }
    /**
     * The notice is read back in init through getSerializableExtra and passed to
     * MessageNoticeFragment.newInstance.
     */
    public static void startForNotice(Context context, PushNotification bean) {
        Intent intent = new Intent(context, ConsultationMoreActivity.class);
        intent.putExtra(TYPE, ConsultationType.MESSAGE_NOTICE);
        intent.putExtra(BEAN, bean);
        context.startActivity(intent);
    }
    /**
     * The consultation is read back in init and handed to ConsultationDetailsFragment.newInstance.
     */
    public static void startConsultationDetails(Context context, Consultation consultation) {
        Intent intent = new Intent(context, ConsultationMoreActivity.class);
        intent.putExtra(TYPE, ConsultationType.CONSULTATION);
        intent.putExtra(CONSULTATION, consultation);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain R.id.container, the target of the fragment replace in init.
        return R.layout.activity_consultation;
    }
    /**
     * Created in init and closed either by the delayed runnable or in onDestroy, whichever comes
     * first.
     */
    private Dialog dialog;

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main looper
     * and the delayed dismissal runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void init(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // A missing extra yields null, and casting null succeeds, so none of these lines throws
        // when a key is absent.
        final ConsultationType type  = (ConsultationType) intent.getSerializableExtra(TYPE);
        final  PushNotification notice  = (PushNotification) intent.getSerializableExtra(BEAN);
        final  Consultation consultation  = (Consultation) intent.getSerializableExtra(CONSULTATION);
        final String pushId = intent.getStringExtra(PUSH_ID);
        // The dialog is shown before the type check, so even an Intent without TYPE shows the
        // progress for about one second.
        dialog = Utils.createProgress(this).getDialog();
        dialog.show();
        // The isShowing check skips a dialog already closed; onDestroy removes this callback so it
        // never runs after the activity is gone.
        handler.postDelayed(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }, 1000);
        // The early return is needed because switching on a null enum throws a
        // NullPointerException.
        if (type == null) {
            return;
        }

        QMUIFragment fragment = null;
        switch (type) {
            case MESSAGE_NOTICE:
                fragment = MessageNoticeFragment.newInstance(notice);
                break;
            case CONSULTATION:
                fragment = ConsultationDetailsFragment.newInstance(consultation);
                break;
        }
        // For the five types with no case, fragment is still null, and this guard skips the
        // transaction.
        if (fragment != null) {
            // replace removes any fragment already in the container; commit schedules the change
            // instead of running it at once.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * The token argument is not read; any String posted with this tag closes the activity.
     */
    @Subscriber(tag = "FINISH_CONSULTATION")
    public void finishConsultation(String token) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its window, and passing null to
        // removeCallbacksAndMessages clears every pending post, including the 1000 ms dismissal.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
