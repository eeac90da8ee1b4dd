/*
 * Loads a prescription's image by id, overlays a status tag once that image is on screen, and in
 * edit mode offers a button that opens the prescription for further work. initData reads the id
 * and mode from the intent that start builds, then getPrescriptionImage opens a progress dialog,
 * fetches the prescription status and hands its image URL to Glide. The Glide listener closes the
 * dialog and calls loadTag only after the image is ready, so the tag is never drawn over a missing
 * image. The edit button fetches the full record by number again and converts it before launching
 * the next screen.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.Prescription;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处方单预览
 *
 */
public class PrescriptionPreActivity extends BaseToolbarActivity {

    /**
     * Intent extra keys shared by start and initData; the prescription key carries the id string,
     * not a serialized object.
     */
    private static final String EXTRA_PRESCRIPTION = "EXTRA_Prescription";
    private static final String EXTRA_TYPE = "extra_type";

    /**
     * Read from the intent with a default of 0; only the value 1 shows the edit button and wires
     * its click.
     */
    private int mType;// 0,仅查看  1，编辑

    private ImageView mImageView;
    private ImageView mTag;
    private TextView mButton;
    /**
     * Opened in getPrescriptionImage and dismissed by whichever of the image-failed, image-ready
     * or request-error callbacks runs.
     */
    private Dialog mDialog;

    /**
     * Set by the status response before the image request starts; loadTag reads it once the image
     * is ready.
     */
    private Prescription mPrescription;

    /**
     * Opens in view-only mode, type 0, so no edit button is shown.
     */
    public static void start(Context context, String id) {
        start(context, id, 0);
    }

    public static void start(Context context, String id, int type) {
        Intent intent = new Intent(context, PrescriptionPreActivity.class);
        intent.putExtra(EXTRA_PRESCRIPTION, id);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prescription_pre;
    }

    @Override
    protected void initView() {
        setTitle("处方单");
        mImageView = findViewById(R.id.prescriptionImg);
        mTag = findViewById(R.id.tag);
        mButton = findViewById(R.id.btn_ok);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String id = intent.getStringExtra(EXTRA_PRESCRIPTION);
        mType = intent.getIntExtra(EXTRA_TYPE, 0);
        // The image request starts at once in both modes.
        getPrescriptionImage(id);

        if (mType == 1) {
            mButton.setVisibility(View.VISIBLE);
            mButton.setOnClickListener(v -> {
                // The same id is sent as the prescription number for the detail lookup.
                getPrescriptionInfo(id);
            });
        }
    }

    /**
     * Picks at most one tag image, and expiry takes priority: an expired prescription with isOrder
     * "2" still shows the overdue icon. An isOrder outside "0", "1" and "2" leaves the tag view as
     * it was.
     */
    private void loadTag(Prescription prescription) {
        //处方单过期状态判断
        if (prescription.isExpried()) {
            Glide.with(this).load(R.mipmap.icon_overdue_wz).into(mTag);

        } else if ("0".equals(prescription.getIsOrder()) || "1".equals(prescription.getIsOrder())) {
            Glide.with(this).load(R.mipmap.icon_order_status_2).into(mTag);

        } else if ("2".equals(prescription.getIsOrder())) {
            Glide.with(this).load(R.mipmap.icon_order_status_payed).into(mTag);

        }
    }

    /* 查看处方详情 */
    private void getPrescriptionInfo(String prescriptionNo) {
        Map<String, String> map = new HashMap<>();
        map.put("prescriptionNo", prescriptionNo);
        Gson gson = new Gson();
        // The request body is a JSON object with the single key prescriptionNo, e.g.
        // {"prescriptionNo":"P1"}; this callback brings its own progress dialog.
        ApiService.fetchPrescription(gson.toJson(map), new ProgressDialogCallBack<List<Prescription>>(Utils.createProgress(this)) {
            @Override
            public void onSuccess(List<Prescription> prescriptions) {
                // A null or empty list does nothing; only the first prescription is used.
                if (prescriptions != null && prescriptions.size() > 0) {
                    Prescription prescriptionz = prescriptions.get(0);
                    /* Prescription Model转 PatientInfo Model */
                    String data = gson.toJson(prescriptionz);
                    PatientInfo patientInfo = gson.fromJson(data, PatientInfo.class);
                    // Passes both the converted patient data and the original prescription.
                    PrescriptionInWorkActivity1.start(PrescriptionPreActivity.this, 100, patientInfo, prescriptionz);
                }
            }
        });
    }

    private void getPrescriptionImage(String id) {
        // Shown by hand because the callback below is built with a null progress, so this dialog
        // is the only one.
        mDialog = Utils.createProgress(this).getDialog();
        mDialog.show();
        ApiService.getPrescriptionStatus(id, new ProgressDialogCallBack<Prescription>(null) {

            @Override
            public void onSuccess(Prescription prescription) {
                mPrescription = prescription;
                String url = mPrescription.getPrescriptionImg();
                ImageLoader.load(mImageView, url);
                Glide.with(PrescriptionPreActivity.this)
                        .load(url)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                showEmptyView();
                                mDialog.dismiss();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                mDialog.dismiss();
                                hideEmptyView();
                                loadTag(mPrescription);
                                return false;
                            }
                        })
                        .into(mImageView);
            }

            @Override
            public void onError(ApiException e) {
                // When the status request fails no image load starts, so the dialog must be
                // dismissed here as well.
                super.onError(e);
                mDialog.dismiss();
                Utils.toast(e.getMessage());
            }
        });
    }

}
