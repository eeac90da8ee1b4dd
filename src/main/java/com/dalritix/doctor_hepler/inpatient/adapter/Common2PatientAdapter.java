package com.dalritix.doctor_hepler.inpatient.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.User;

import java.util.Calendar;
import java.util.List;

/**
 * Patient rows whose age comes from the ID number and whose department label comes from the
 * signed-in user.
 */
public class Common2PatientAdapter extends BaseQuickAdapter<PatientInfo, BaseViewHolder> {

    public Common2PatientAdapter(List<PatientInfo> data) {
        super(R.layout.item_adapter_patient, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientInfo item) {
        helper.setText(R.id.nameText, item.getUserName())
                .setImageResource(R.id.sex, "1".equals(item.getPatientSex()) ? R.mipmap.man_icon : R.mipmap.gender_female)
                .setText(R.id.ageText, buildAge(item.getIdcard()) == null ? "" : buildAge(item.getIdcard()) + "岁")
                .setText(R.id.adType, User.getSelf().getUserMedicalOrg().getYznHospDept().getDeptName())
                .setText(R.id.time, item.getCreateTime());
        ImageLoader.load2(helper.getView(R.id.avatar), item.getHeadIcon());
        // Stores the computed age on the item so later code can read getPatientAge.
        item.setPatientAge(buildAge(item.getIdcard()));
    }

    /**
     * Returns null unless the trimmed ID has 18 characters. Characters 6 to 9 are read as the
     * birth year and subtracted from the current year, less one while the birthday (characters
     * 10 to 13) is still ahead this year; non-digits there make parseInt throw.
     */
    private String buildAge(String idcard) {
        if (idcard != null && idcard.trim().length() == 18) {
            String ageStr = idcard.trim().substring(6, 10);
            Calendar now = Calendar.getInstance();
            int nowyear = now.get(Calendar.YEAR);
            int monthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            int ahead = monthDay < Integer.parseInt(idcard.trim().substring(10, 14)) ? 1 : 0;
            return String.valueOf(nowyear - Integer.parseInt(ageStr) - ahead);
        }
        return null;
    }
}
