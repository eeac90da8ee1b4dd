/*
 * Shows a phone call record bubble with one text field, the call duration. Binding casts the
 * message attachment to PhoneRecordAttachment and reads its model. The duration string is parsed
 * as an integer and formatted by TimeUtils.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import ando.file.R;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.common.TimeUtils;
import com.dalritix.doctor_hepler.model.PhoneRecordModel;

/**
 * @description:电话咨询消息体
 */
public class PhoneRecordViewHolder extends MsgViewHolderBase {
    private TextView mTime;
    private PhoneRecordModel mItem;
    private PhoneRecordAttachment attachment;

    public PhoneRecordViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        mTime = findViewById(R.id.time);
    }

    @Override
    public void bindContentView() {
        // Both early returns leave mTime showing whatever text it already had.
        if (message.getAttachment() == null) {
            return;
        }
        attachment = (PhoneRecordAttachment) message.getAttachment();
        if (attachment.getPhoneRecordModel() == null) {
            return;
        }
        mItem = attachment.getPhoneRecordModel();
        try {
            // Integer.parseInt throws on a null, empty or non-numeric duration; the catch prints
            // the trace and leaves the text unchanged.
            String time = TimeUtils.transfom(Integer.parseInt(mItem.duration));
            mTime.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getContentResId() {
        return com.dalritix.doctor_hepler.R.layout.message_item_patient_consulting_phone_record;
    }
}
