/*
 * Draws each Patient row into item_adapter_in_patient with its sex, ward, bed number, diagnosis,
 * avatar and a length-of-stay label built by getNumText.
 */
package com.dalritix.doctor_hepler.inpatient.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.TimeUtils;
import com.dalritix.doctor_hepler.model.Patient;

import java.util.List;

public class InPatientAdapter extends BaseQuickAdapter<Patient, BaseViewHolder> {

    public InPatientAdapter(List<Patient> data) {
        super(R.layout.item_adapter_in_patient, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Patient item) {
        // A sex of "1" shows as male and any other value as female. The stay label is hidden when
        // getNumText returns null.
        helper.setText(R.id.nameText, item.getName())
                .setGone(R.id.sex, item.getSex() != null)
                .setImageResource(R.id.sex, "1".equals(item.getSex()) ? R.mipmap.man_icon : R.mipmap.gender_female)
                .setText(R.id.sexText, "1".equals(item.getSex()) ? "男" : "女")
                .setText(R.id.adType, item.getWardName())
                .setText(R.id.bedNum, "(" + item.getBedNum() + "床)")
                .setText(R.id.numText, getNumText(item))
                .setText(R.id.illText, item.getDiagResult())
                .setGone(R.id.numText, getNumText(item) != null)
                .setText(R.id.time, item.getCreateTime());
        ImageLoader.load2(helper.getView(R.id.avatar), item.getHeadIcon());
    }

    /**
     * Both times are parsed by TimeUtils.stringToLong2 and treated as milliseconds, and whole
     * 24-hour periods are truncated. Example: an admission 3 days and 12 hours ago shows as 3天.
     * Without a discharge time the stay runs up to now. Without an admission time the method
     * returns null.
     */
    private String getNumText(Patient item) {
        if (item.getInHospitalTime() != null) {
            long inTime = TimeUtils.stringToLong2(item.getInHospitalTime());
            if (item.getOutHospitalTime() == null) {
                return "住院：" + (int) ((System.currentTimeMillis() - inTime) / 1000L / 86400L) + "天";
            } else {
                long totalTime = TimeUtils.stringToLong2(item.getOutHospitalTime()) - inTime;
                return "住院：" + (int) (totalTime / 1000L / 86400L) + "天";
            }
        }
        return null;
    }
}
