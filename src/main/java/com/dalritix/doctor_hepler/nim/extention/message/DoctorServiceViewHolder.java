/*
 * Shows a doctor-service record inside a chat bubble. inflateContentView looks up the title,
 * remark and number text views once. bindContentView then casts the message attachment to
 * DoctorServiceAttachment and writes the record's name, remark and id into those views. The layout
 * and both bubble backgrounds come from the overrides below.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.DoctorServiceRecordModel;

/**
 * 激活服务类咨询
 */

public class DoctorServiceViewHolder extends MsgViewHolderBase {

    private TextView mTitle;
    private TextView mRemark;
    private TextView mNumberNo;


    private DoctorServiceAttachment attachment;
    private DoctorServiceRecordModel mItem;

    public DoctorServiceViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mRemark = (TextView) findViewById(R.id.remark);
        mNumberNo = (TextView) findViewById(R.id.number);
    }

    @Override
    public void bindContentView() {

        // A missing attachment or record returns without touching the views, so they keep whatever
        // text an earlier bind left in them.
        if (message.getAttachment() == null) {
            return;
        }
        // The cast assumes the message carries a DoctorServiceAttachment; any other attachment
        // class throws ClassCastException here.
        attachment = (DoctorServiceAttachment) message.getAttachment();

        if (attachment.getDoctorServiceRecordModel() == null) {
            return;
        }

        this.mItem = attachment.getDoctorServiceRecordModel();
        mTitle.setText(mItem.name);
        mRemark.setText(mItem.remark);
        mNumberNo.setText(mItem.id);

    }


    @Override
    public int getContentResId() {
        return R.layout.message_item_doctor_service_record;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.message_item_prescription_left_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.message_item_prescription_right_bg;
    }


}
