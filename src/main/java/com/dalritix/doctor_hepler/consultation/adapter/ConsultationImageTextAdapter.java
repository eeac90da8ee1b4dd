/*
 * Binds each Consultation into a row of the shared consultation layout for the image-and-text
 * list. convert sets an avatar from the patient's sex, then replaces it with the patient's head
 * icon when one is present, and builds the "sex | age" line. It then picks the status text,
 * colour, shown time and button text from the status code. The action button and the avatar are
 * both registered as child click targets, so the hosting screen gets taps on either.
 */
package com.dalritix.doctor_hepler.consultation.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.Consultation;

import java.util.List;

public class ConsultationImageTextAdapter extends BaseQuickAdapter<Consultation, BaseViewHolder> {

    public ConsultationImageTextAdapter(List<Consultation> data) {
        super(R.layout.item_adapter_consultation, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Consultation item) {
        StringBuilder builder = new StringBuilder();
        // Only "0" gives the female label and icon; any other value, null included, is treated as
        // male.
        if ("0".equals(item.getPatientSex())) {
            builder.append("女");
            helper.setImageResource(R.id.avatarView, R.mipmap.icon_women);
        } else {
            builder.append("男");
            helper.setImageResource(R.id.avatarView, R.mipmap.icon_man);
        }

        // The sex icon is set first, so a recycled row whose patient has no head icon does not
        // keep the previous patient's picture. A non-empty headIcon is then handed to ImageLoader
        // for the same view.
        String headIcon = item.getPatientHeadIcon();
        if (!TextUtils.isEmpty(headIcon)) {
            ImageLoader.load((ImageView) helper.getView(R.id.avatarView), headIcon);
        }

        // For sex "0" and age 35 the info line reads "女 | 35"; a null age leaves only the sex.
        if (item.getPatientAge() != null) {
            builder.append(" | " + item.getPatientAge());
        }

        helper.setText(R.id.name, item.getPatientName())
                .addOnClickListener(R.id.handler).addOnClickListener(R.id.avatarView)
                .setText(R.id.info, builder.toString());

        // Pending and in-session rows show the order time, while finished, refused and every other
        // code show the actual end time. Any code outside "1", "2", "3" and "6" lands in the
        // default branch. A null status throws NullPointerException here.
        switch (item.getStatus()) {
            case "1"://待处理
                helper.setText(R.id.status, "待处理")
                        .setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.color888888))
                        .setText(R.id.time, item.getOrderTime())
                        .setText(R.id.handler, "查看患者信息");
                break;
            case "2"://已完成
                helper.setText(R.id.status, "已完成")
                        .setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.color518FF8))
                        .setText(R.id.time, item.getActualEndTime())
                        .setText(R.id.handler, "查看");
                break;
            case "3"://会话中
                helper.setText(R.id.status, "会话中")
                        .setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.color89E67A))
                        .setText(R.id.time, item.getOrderTime())
                        .setText(R.id.handler, "会话");
                break;
            case "6"://已拒绝
                helper.setText(R.id.status, "已拒绝")
                        .setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.color518FF8))
                        .setText(R.id.time, item.getActualEndTime())
                        .setText(R.id.handler, "已拒绝");
                break;
            default://超时未处理
                helper.setText(R.id.status, "超时未处理")
                        .setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.color518FF8))
                        .setText(R.id.time, item.getActualEndTime())
                        .setText(R.id.handler, "查看");
                break;
        }
    }
}
