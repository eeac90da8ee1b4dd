/*
 * Binds consultation records to list rows, showing each record's creation time and a label picked
 * from its type string.
 */
package com.dalritix.doctor_hepler.patient.info.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.Consultation;

import java.util.List;

public class ConsultationRecordAdapter extends BaseQuickAdapter<Consultation, BaseViewHolder> {

    public ConsultationRecordAdapter(List<Consultation> data) {
        super(R.layout.item_adapter_consultation_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Consultation item) {
        helper.setText(R.id.time, item.getCreateTime())
                .setText(R.id.consultationInfo, getTypeText(item));
    }

    /**
     * The type is compared with equals on the constant, so a null type does not throw.
     * "imageTextConsult" and "phoneConsult" each get their own label, and every other value, null
     * included, falls through to the third label.
     */
    private String getTypeText(Consultation item) {
        if ("imageTextConsult".equals(item.getType()))
            return "图文咨询";
        else if ("phoneConsult".equals(item.getType()))
            return "电话咨询";
        return "视频咨询";
    }
}
