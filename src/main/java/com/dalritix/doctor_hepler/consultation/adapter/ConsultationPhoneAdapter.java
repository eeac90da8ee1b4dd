/*
 * Binds each Consultation into a row of the shared consultation layout for phone consultations,
 * and formats the call length shown on finished rows. convert sets a sex-based avatar and a "sex |
 * age" line, then splits on status. Status "1" shows as pending, with the action button visible
 * and the duration and price views gone. Every other status, null included, shows as finished,
 * with the button gone and the duration and price filled in. The button and the avatar are both
 * child click targets.
 */
package com.dalritix.doctor_hepler.consultation.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.model.Consultation;

import java.util.List;

public class ConsultationPhoneAdapter extends BaseQuickAdapter<Consultation, BaseViewHolder> {

    public ConsultationPhoneAdapter(List<Consultation> data) {
        super(R.layout.item_adapter_consultation, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Consultation item) {
        StringBuilder builder = new StringBuilder();
        // Only "0" selects the female label and icon; any other value falls to male.
        if ("0".equals(item.getPatientSex())) {
            builder.append("女");
            helper.setImageResource(R.id.avatarView, R.mipmap.icon_women);
        } else {
            builder.append("男");
            helper.setImageResource(R.id.avatarView, R.mipmap.icon_man);
        }

        if (item.getPatientAge() != null) {
            builder.append(" | " + item.getPatientAge());
        }

        helper.setText(R.id.name, item.getPatientName())
                .addOnClickListener(R.id.handler)
                .addOnClickListener(R.id.avatarView)
                .setText(R.id.info, builder.toString());

        // In BaseQuickAdapter, setGone(id, true) makes a view visible and false sets it GONE. Each
        // branch therefore sets all three views, so a recycled row never keeps the other state's
        // layout.
        if ("1".equals(item.getStatus())) {
            helper.setText(R.id.status, "待处理")
                    .setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.color888888))
                    .setText(R.id.time, item.getOrderTime())
                    .setText(R.id.handler, "查看患者信息")
                    .setGone(R.id.handler, true)
                    .setGone(R.id.duration, false)
                    .setGone(R.id.priceView, false);
        } else {
            helper.setText(R.id.status, "已完成")
                    .setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.color518FF8))
                    .setText(R.id.time, item.getOrderTime())
                    .setText(R.id.duration, formatTime(item.getConsultLength()))
                    .setText(R.id.time, item.getOrderTime())
                    .setText(R.id.price, Utils.formatMoneyCN(item.getPrice()))
                    .setGone(R.id.handler, false)
                    .setGone(R.id.duration, true)
                    .setGone(R.id.priceView, true);
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds and appends them after the
     * duration prefix. Hours appear only when non-zero, and seconds are dropped only when minutes
     * are non-zero and seconds are zero. For example, 45 gives "45秒", 120 gives "2分钟", and 3725
     * gives hh 1, mm 2, s 5, so "1小时2分钟5秒".
     */
    private String formatTime(long ss) {
        int hh = (int) (ss / 3600);
        int mm = (int) (ss % 3600 / 60);
        int s = (int) (ss % 60);
        StringBuilder builder = new StringBuilder();
        builder.append("咨询时长：");
        if (hh == 0) {
            if (mm == 0) {
                builder.append(s + "秒");
            } else {
                builder.append(mm + "分钟");
                if (s != 0) {
                    builder.append(s + "秒");
                }
            }

        } else {
            builder.append(hh + "小时");
            if (mm == 0) {
                builder.append(s + "秒");
            } else {
                builder.append(mm + "分钟");
                if (s != 0) {
                    builder.append(s + "秒");
                }
            }

        }

        return builder.toString();
    }
}
