/*
 * Renders a repeat-consultation message on top of the shared patient-consultation card.
 * bindContentView fills the illness text, the patient line and the creation time from the
 * attachment's Consultation. It then picks between two layouts by literatureType. One shows the
 * attached material images through setImageContainer. The other shows a prescription-sheet row
 * that opens PrescriptionPreActivity. All views and the attachment field are inherited from
 * PatientBaseMsgViewHolder.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.text.TextUtils;
import android.view.View;

import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.GridImageAdapter;
import com.dalritix.doctor_hepler.common.ImagePreviewEngine;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.ui.activity.PrescriptionPreActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * 患者咨询消息
 * 患者复诊
 */

public class PatientAgainDagViewHolder extends PatientBaseMsgViewHolder {

    public PatientAgainDagViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindContentView() {
        // The type label is set before the null checks, so it still appears when the attachment or
        // consultation is missing.
        patientMsgType.setText("复诊复方");
        if (message.getAttachment() == null) {
            return;
        }
        // The inherited attachment field must be assigned here because setImageContainer reads the
        // consultation from it. The inherited consulting field is not updated by this override.
        attachment = (PatientBaseAttachment) message.getAttachment();

        if (attachment.getConsulting() == null) {
            return;
        }
        Consultation consulting = attachment.getConsulting();
        illnessText.setText(consulting.getIllDescribe());

        // Unlike the base class, the full name is used without the four-character cut, and sex and
        // age come from Entity.getSexAndAge.
        String str = consulting.getPatientName() + "  " + Entity.getSexAndAge(consulting.getSex(), consulting.getAge());
        patientInfoText.setText(str);

        // createTime is a string of epoch milliseconds. Long.parseLong throws
        // NumberFormatException on any non-digit text. An empty value leaves the time view showing
        // its previous text.
        String createTime = consulting.getCreateTime();
        if (!TextUtils.isEmpty(createTime)) {
            long aLong = Long.parseLong(createTime);
            Date date = new Date(aLong);
            // No Locale is passed, so formatting uses the device default locale and time zone. The
            // base class fixes Locale.CHINA instead.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format = sdf.format(date);
            time.setText(format);
        }

        // 当前为处方资料
        if ("0".equals(consulting.getLiteratureType())) {
            setTitle("处方资料:");
            // With no image list, the grid is hidden and the container stays visible to show the
            // empty-materials alert.
            if (TextUtils.isEmpty(consulting.getIllInfo())) {
                // 如果illInfo 为空,  则隐藏动图
                gridView.setVisibility(View.GONE);
                // 显示处方资料为空
                alertMsg.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
            } else {
                setImageContainer();
            }
            // The prescription row and its divider are hidden in the materials layout, so any
            // click listener left on the row from an earlier bind cannot be reached.
            llRecipeView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            // 当前为处方单
        } else {
            // In this layout the container shows neither the grid nor the alert, only the
            // prescription row.
            setTitle("处方单:");
            imageContainer.setVisibility(View.VISIBLE);
            // 处方资料显示为空
            alertMsg.setVisibility(View.GONE);
            // gridView隐藏
            gridView.setVisibility(View.GONE);
            // 处方单可见
            llRecipeView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            // 点击查看处方单详情
            llRecipeView.setOnClickListener(view -> PrescriptionPreActivity.start(view.getContext(), consulting.getPrescriptionNo(), 1));
        }

    }

    @Override
    protected void setImageContainer() {
        alertMsg.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.VISIBLE);
        String illInfo = attachment.getConsulting().getIllInfo();
        String[] split = illInfo.split("\\|");
        ArrayList<String> imageList = new ArrayList<>(Arrays.asList(split));
        GridImageAdapter adapter = new GridImageAdapter(imageList);
        adapter.bindView(gridView);
        adapter.setOnItemClickListener((parent, view, position, id) -> MNImageBrowser.with(context)
                .setImageEngine(new ImagePreviewEngine())
                .setImageList(imageList)
                .setFullScreenMode(true)//全屏模式--默认false
                .setOpenPullDownGestureEffect(true)//开启下拉手势--默认关闭
                .setActivityOpenAnime(R.anim.mn_browser_enter_anim)//指定activity打开动画
                .setActivityExitAnime(R.anim.mn_browser_exit_anim)//指定activity退出动画
                .setCurrentPosition(position)//指定哪个位置开始显示
                .show(this.view));
    }
}
