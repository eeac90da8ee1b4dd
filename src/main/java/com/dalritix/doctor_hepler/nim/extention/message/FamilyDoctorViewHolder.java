/*
 * Shows a family-doctor service message as a card. inflateContentView looks up the title, remark
 * and image views once. bindContentView casts the attachment to FamilyDoctorAttachment and fills
 * the card from its FamilyDoctorModel, loading the picture with rounded corners. The layout and
 * bubble backgrounds come from the overrides.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.FamilyDoctorModel;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 家庭医生服务问诊
 */


public class FamilyDoctorViewHolder extends MsgViewHolderBase {

    private TextView mTitle;
    private TextView mRemark;
    private ImageView mImage;

    private FamilyDoctorAttachment attachment;
    private FamilyDoctorModel mItem;

    public FamilyDoctorViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mRemark = (TextView) findViewById(R.id.remark);
        mImage = (ImageView) findViewById(R.id.image);
    }

    @Override
    public void bindContentView() {

        // A missing attachment or model returns early, leaving the views showing whatever an
        // earlier bind put there.
        if (message.getAttachment() == null) {
            return;
        }
        // The cast assumes the message carries a FamilyDoctorAttachment; any other attachment
        // class throws ClassCastException.
        attachment = (FamilyDoctorAttachment) message.getAttachment();

        if (attachment.getFamilyDoctorModel() == null) {
            return;
        }

        this.mItem = attachment.getFamilyDoctorModel();
        // The title shows the model's drugName field, not a separate title field.
        mTitle.setText(mItem.drugName);
        mRemark.setText(mItem.remark);
        // The corner radius is 4 dp, converted to pixels for the current context's screen density
        // before it is handed to the image loader.
        ImageLoader.loadImageRound(mImage, mItem.drugImage, AutoSizeUtils.dp2px(context, 4f));

    }


    @Override
    public int getContentResId() {
        return R.layout.message_item_family_doctor;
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
