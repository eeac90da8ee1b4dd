/*
 * Shows a patient image/video message as a static card whose details button opens
 * PatientImageVideoActivity. bindContentView only stores the attachment and writes no views. The
 * click handler copies the attachment's fields into a PatientImageVideo when tapped.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.PatientImageVideo;
import com.dalritix.doctor_hepler.ui.activity.PatientImageVideoActivity;

/**
 * 患者影像视频
 */

public class PatientImageVideoMsgViewHolder extends MsgViewHolderBase {
    private PatientImageVideoAttachment attachment;

    public PatientImageVideoMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {

        // The listener is registered once and reads the attachment field only at tap time, so it
        // always uses the most recently bound attachment. Every field is copied into a new
        // PatientImageVideo on each tap.
        view.findViewById(R.id.details).setOnClickListener(v -> {
            PatientImageVideo item = new PatientImageVideo();
            item.setDept(attachment.getDept());
            item.setTime(attachment.getTime());
            item.setDetails(attachment.getDetails());
            item.setName(attachment.getName());
            item.setHosp(attachment.getHosp());
            item.setImg1(attachment.getImg1());
            item.setImg2(attachment.getImg2());
            item.setImg3(attachment.getImg3());
            item.setImg4(attachment.getImg4());
            item.setImg5(attachment.getImg5());
            item.setId(attachment.getId());
            item.setPicture(attachment.getPicture());
            PatientImageVideoActivity.start(context, item);
        });
    }

    @Override
    public void bindContentView() {
        // A null attachment returns before the assignment, so the field keeps the attachment from
        // the previous bind.
        if (message.getAttachment() == null) {
            return;
        }
        this.attachment = (PatientImageVideoAttachment) message.getAttachment();
    }

    @Override
    public int getContentResId() {
        return R.layout.message_item_patient_image_video;
    }
}
