/*
 * Binds the patient header: the name, a sex and age line, the group tag and the avatar, plus four
 * action views. Each action view passes a tap to the ViewClick given to the constructor, using one
 * of the CLICK_TAB codes, and the caller decides what each tab does. The two enable flags are
 * stored on the binder and are read only during a bind. The ShowType chosen at construction can
 * hide the whole action area.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.TimeUtils;
import com.dalritix.doctor_hepler.model.PatientBaseInfoModel;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;

import me.drakeet.multitype.ItemViewBinder;

public class PatientBaseHeaderItem extends ItemViewBinder<PatientBaseInfoModel, PatientBaseHeaderItem.ViewHolder> {

    /**
     * Codes passed to ViewClick.onClick: 111 for patientInfo, 112 for health, 113 for signing and
     * 114 for llDoctorService.
     */
    public static final int CLICK_TAB_1 = 111;
    public static final int CLICK_TAB_2= 112;
    public static final int CLICK_TAB_3= 113;
    public static final int CLICK_TAB_4= 114;

    /**
     * Called on every tap without a null check, so the constructor must receive a non-null
     * listener.
     */
    private final ViewClick onButtonClick;
    private boolean mSignEnable;
    private boolean mDoctorServiceEnable;
    private ElectricRecordActivity.ShowType mShowType;

    public interface ViewClick {
        void onClick(int tab);
    }

    public PatientBaseHeaderItem(ViewClick onButtonClick, ElectricRecordActivity.ShowType showType) {
        this.onButtonClick = onButtonClick;
        mShowType = showType;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.patient_base_head, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, PatientBaseInfoModel item) {
        holder.name.setText(item.name);
        // Only "1" yields 男; any other value, including null, shows 女. When getAge returns "35",
        // the line reads "男 | 35岁".
        String sex = "1".equals(item.sex) ? "男" : "女";
        String age = TimeUtils.getAge(item.brithday);
        holder.male.setText(sex + " | " + age + "岁");
        holder.tag.setText(item.groupName);
        ImageLoader.loadPatientAvatar(holder.avatar, item.sex, item.headIcon);

        holder.patientInfo.setOnClickListener(v ->{
            onButtonClick.onClick(CLICK_TAB_1);
        });
        holder.health.setOnClickListener(v ->{
            onButtonClick.onClick(CLICK_TAB_2);
        });
        holder.signing.setOnClickListener(v ->{
            onButtonClick.onClick(CLICK_TAB_3);
        });
        // Selected state comes from the flag as it stood when this bind ran.
        holder.signing.setSelected(mSignEnable);
        holder.llDoctorService.setOnClickListener(v ->{
            onButtonClick.onClick(CLICK_TAB_4);
        });
        holder.llDoctorService.setSelected(mDoctorServiceEnable);
        // Only HIDE_ACTION changes visibility here; other types keep the layout's own visibility.
        // mShowType cannot change after construction, so every holder of this binder gets the same
        // result.
        if(mShowType == ElectricRecordActivity.ShowType.HIDE_ACTION){
            holder.llAction.setVisibility(View.GONE);
        }
    }
    /**
     * Both setters only store a flag. A header already on screen keeps its old selected state
     * until it is bound again.
     */
    public void setDoctorServiceEnable(boolean enable){
        mDoctorServiceEnable = enable;
    }
    public void setSignEnable(boolean enable){
        mSignEnable = enable;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView avatar;
        private final TextView name;
        private final TextView male;
        private final TextView tag;
        private final View llAction;
        private final View patientInfo;
        private final View llDoctorService;
        private final View health;
        private final View signing;
        private final Context context;

        public ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            male = itemView.findViewById(R.id.male);
            tag = itemView.findViewById(R.id.tag);
            patientInfo = itemView.findViewById(R.id.ll_patient_info);
            llDoctorService = itemView.findViewById(R.id.ll_doctor_service);
            health = itemView.findViewById(R.id.ll_h_m);
            signing = itemView.findViewById(R.id.ll_qy);
            llAction = itemView.findViewById(R.id.ll_action);
        }
    }
}
