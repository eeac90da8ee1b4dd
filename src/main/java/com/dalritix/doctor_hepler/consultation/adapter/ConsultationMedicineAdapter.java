/*
 * Binds each Consultation into one row of the medicine-consultation layout, with BaseQuickAdapter
 * calling convert once per bound row. The row shows a sex-based avatar and a "sex | age" line, the
 * creator name and the update time. Its status label, button text and status colour come from the
 * status code. The action button is a child click target whose taps go to the hosting screen.
 */
package com.dalritix.doctor_hepler.consultation.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.Consultation;

import java.util.List;

public class ConsultationMedicineAdapter extends BaseQuickAdapter<Consultation, BaseViewHolder> {

    public ConsultationMedicineAdapter(List<Consultation> data) {
        super(R.layout.item_adapter_consultation_medicine, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Consultation item) {
        StringBuilder builder = new StringBuilder();
        // Only the exact string "0" means female here; null and every other value get the male
        // label and icon.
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

        helper.setText(R.id.name, item.getCreateBy())
                .addOnClickListener(R.id.handler)
                .setText(R.id.time, item.getUpdateTime())
                .setText(R.id.info, builder.toString());

        // A null status makes this String switch throw NullPointerException. A code other than
        // "2", "8" or "3" leaves the status and button views unset by this method.
        switch (item.getStatus()) {
            case "2"://待处理
                helper.setText(R.id.status, "待处理")
                        .setText(R.id.handler, "查看患者信息")
                        .setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.colorF8B751));
                break;
            case "8"://已完成
                helper.setText(R.id.status, "已完成")
                        .setText(R.id.handler, "查看")
                        .setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.color4BD89E));
                break;
            case "3"://咨询中
                helper.setText(R.id.status, "咨询中")
                        .setText(R.id.handler, "咨询")
                        .setTextColor(R.id.status, ContextCompat.getColor(mContext, R.color.colorF8B751));
                break;
        }


    }
}
