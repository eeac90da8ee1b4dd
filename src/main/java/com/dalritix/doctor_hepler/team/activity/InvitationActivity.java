/*
 * Shows an invitation card with an avatar, hospital, description and QR code. The int extra "data"
 * picks the variant: 0 invites doctors, and any other value invites patients. initData wires the
 * save and share buttons, stores mType, and starts the invitation request. The request's success
 * callback fills the card through setValue. Save and share both work on the mLlPage layout, so
 * they capture whatever the card shows at that moment, even before the data has arrived.
 */
package com.dalritix.doctor_hepler.team.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrinex.socket.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.PermissionUtils;
import com.dalritix.doctor_hepler.common.QRCodeUtil;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.InvitationModel;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class InvitationActivity extends BaseToolbarActivity {


    private TextView mName;
    private TextView mHospName;
    private TextView mDescription;
    private ImageView mQrCode;
    private TextView mD1;
    private TextView mSave;
    private TextView mShare;
    private ImageView mAvatar;
    /**
     * 0 selects the doctor invitation and any other value selects the patient invitation. It is
     * set in initData before the request that later calls setValue.
     */
    private int mType;
    private LinearLayout mLlPage;


    public static void start(Context context, int type) {
        Intent intent = new Intent(context, InvitationActivity.class);
        intent.putExtra("data", type);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mName = (TextView) findViewById(R.id.name);
        mHospName = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.hosp_name);
        mDescription = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.description);
        mQrCode = (ImageView) findViewById(com.dalritix.doctor_hepler.R.id.qrCode);
        mD1 = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.d1);
        mSave = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.save);
        mShare = (TextView) findViewById(com.dalritix.doctor_hepler.R.id.share);
        mAvatar = (ImageView) findViewById(com.dalritix.doctor_hepler.R.id.avatar);
        mLlPage = (LinearLayout) findViewById(com.dalritix.doctor_hepler.R.id.ll_page);
    }

    @Override
    protected void initData() {
        mSave.setOnClickListener(view -> {
            // Saving needs storage read and write permission. If the user refuses, a toast only
            // asks them to grant it.
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    () -> IntentHelper.savePic(this, mLlPage),
                    () -> Utils.toast("请同意访问存储权限"));
        });
        mShare.setOnClickListener(view -> {
            // Share renders the card to a bitmap right away, at click time.
            IntentHelper.sharePicToWxDialog(this, convertViewToBitmap(mLlPage));
        });
        mType = getIntent().getIntExtra("data", 0);
        if (mType == 0) {
            setBlueTitle("邀请医生");
        } else {
            setBlueTitle("邀请患者");
        }
        getShareInvitation();
    }

    public static Bitmap convertViewToBitmap(View view) {
        // Uses the view's current laid-out size. If the width or height is 0, Bitmap.createBitmap
        // throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view and its children onto the bitmap's canvas in their current state.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void getShareInvitation() {
        ApiService.getShareInvitation(Entity.getMedicalId(), new ProgressDialogCallBack<InvitationModel>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(InvitationModel s) {
                // A null result leaves the empty view showing and the card unfilled.
                if (s != null) {
                    hideEmptyView();
                    setValue(s);
                }
            }
        });
    }

    private void setValue(InvitationModel model) {
        // The avatar comes from medicalIcon in both variants.
        ImageLoader.loadTeamDoctorAvatar(mAvatar, null, model.medicalIcon);
        mHospName.setText(model.medicalHosp);
        SpannableStringBuilder spann;
        // Doctor variant: the name field shows the doctor's name and the QR code encodes
        // model.qrCode.
        if (mType == 0) {
            String s = "您好，我是&&&，邀请你加入我的患者管理团队，共同管理患者。请尽快扫码加入"
                    .replace("&&&", model.medicalName);
            mDescription.setText(s);
            mName.setText(model.medicalName);
            spann = new SpannableStringBuilder("请用微信或领医未来扫码识别加入团队");
            // Span indexes have an inclusive start and an exclusive end. So 2..4 colours the
            // characters at indexes 2 and 3, and 5..9 colours indexes 5 through 8, leaving index 4
            // uncoloured.
            spann.setSpan(new ForegroundColorSpan(getResources().getColor(com.dalritix.doctor_hepler.R.color.main_color)), 2, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spann.setSpan(new ForegroundColorSpan(getResources().getColor(com.dalritix.doctor_hepler.R.color.main_color)), 5, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The QR bitmap is 152dp square, converted to pixels for this screen's density.
            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(model.qrCode, AutoSizeUtils.dp2px(this, 152), AutoSizeUtils.dp2px(this, 152));
            mQrCode.setImageBitmap(bitmap);
        } else {
            // Patient variant: the name field shows the team name, the QR code encodes
            // invitationPatientQrCode, and only one span is applied.
            String s = "您好，我是&&&医生，邀请您关注我的团队，即可随时在线与我沟通，在家找我复诊、调方，体验足不出户解决身体健康问题。"
                    .replace("&&&", model.medicalName);
            mDescription.setText(s);
            mName.setText(model.teamName);
            spann = new SpannableStringBuilder("请用微信扫码识别关注我的团队");
            spann.setSpan(new ForegroundColorSpan(getResources().getColor(com.dalritix.doctor_hepler.R.color.main_color)), 2, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mD1.setText(spann);
            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(model.invitationPatientQrCode, AutoSizeUtils.dp2px(this, 152), AutoSizeUtils.dp2px(this, 152));
            mQrCode.setImageBitmap(bitmap);
        }
        // spann is assigned in both branches, so this line sets the hint text for either variant.
        mD1.setText(spann);
    }

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.activity_invitation;
    }
}
