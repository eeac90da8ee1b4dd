/*
 * Binds one patient row of item_adapter_out_patient from a PatientInfo. The type given to the
 * constructor picks where the data comes from. With 0, the name, age and department are read from
 * the item. With any other value, the name comes from getName, the age from the item's id card
 * record, and the department from the signed-in user.
 */
package com.dalritix.doctor_hepler.outpatient.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.User;

import java.util.List;

public class OutPatientAdapter extends BaseQuickAdapter<PatientInfo, BaseViewHolder> {
    /**
     * Set once in the constructor and read on every bind; only 0 is tested, and every other value
     * takes the second source.
     */
    private int type;

    public OutPatientAdapter(List<PatientInfo> data, int type) {
        super(R.layout.item_adapter_out_patient,data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, PatientInfo item) {
        // setGone(view, visible) shows the sex icon only when a sex value exists, and shows the
        // drug and apparatus marks only for the string "1". A sex of "1" picks the male icon and
        // any other value the female one, so "2" shows female. The age gets 岁 appended, so "35"
        // shows 35岁. For a non-zero type, the id card record and the user's org and department
        // must all be present.
        helper.setText(R.id.tvName,type==0?item.getPatientName():item.getName())
                .setGone(R.id.sex,item.getPatientSex() != null)
                .setGone(R.id.drug,"1".equals(item.getDrug()))
                .setGone(R.id.apparatus,"1".equals(item.getApparatus()))
                .setImageResource(R.id.sex,"1".equals(item.getPatientSex())?R.mipmap.man_icon:R.mipmap.gender_female)
                .setText(R.id.sexText,(type==0? item.getPatientAge() :item.getUserPatientIdcard().getAge()) + "岁")
                .setText(R.id.deptName, type==0?item.getDeptName():User.getSelf().getUserMedicalOrg().getYznHospDept().getDeptName())
                .setText(R.id.time, item.getCreateTime());
        ImageLoader.load2((ImageView) helper.getView(R.id.icon),item.getHeadIcon());
    }
}
