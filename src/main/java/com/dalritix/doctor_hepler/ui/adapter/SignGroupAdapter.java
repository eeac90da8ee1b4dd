/*
 * Adapts sign groups and their entries to a QMUI sticky-section list, where each SignGroup is a
 * section header and each SignChild a row. Headers and rows reuse the same layouts as the
 * expandable sign list, and the bind methods look up their views by id on every bind rather than
 * caching them. Row binding reads everything from the child's sign team and leaves the row as it
 * is when there is none.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.InitiatorDoctor;
import com.dalritix.doctor_hepler.model.PatientIdcard;
import com.dalritix.doctor_hepler.model.SignChild;
import com.dalritix.doctor_hepler.model.SignGroup;
import com.dalritix.doctor_hepler.model.SignName;
import com.dalritix.doctor_hepler.model.SignTeam;

public class SignGroupAdapter extends QMUIDefaultStickySectionAdapter<SignGroup, SignChild> {


    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        View sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_sign_group, null);
        return new QMUIStickySectionAdapter.ViewHolder(sectionView);
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateSectionItemViewHolder(ViewGroup parent) {
        View sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_sign_child, null);
        return new QMUIStickySectionAdapter.ViewHolder(sectionView);
    }

    @Override
    protected void onBindSectionHeader(ViewHolder holder, int position, QMUISection<SignGroup, SignChild> section) {
        TextView groupName = holder.itemView.findViewById(R.id.groupName);
        ImageView indicator = holder.itemView.findViewById(R.id.indicator);

        groupName.setText(section.getHeader().getGroupName());
        // A folded section shows the arrow unrotated; an open one turns it 90 degrees, matching
        // the indicator in SignAdapter.
        indicator.setRotation(section.isFold() ? 0 : 90);
    }

    @Override
    protected void onBindSectionItem(ViewHolder holder, int sectionPosition, QMUISection<SignGroup, SignChild> section, int itemPosition) {
        // itemPosition is the index within this section's own items.
        SignChild signChild = section.getItemAt(itemPosition);

        ImageView avatar = holder.itemView.findViewById(R.id.avatar);
        TextView name = holder.itemView.findViewById(R.id.name);
        TextView doctorName =  holder.itemView.findViewById(R.id.doctorName);

        SignTeam signTeam = signChild.getSignTeam();
        if (signTeam != null) {
            InitiatorDoctor initiatorDoctor = signTeam.getInitiatorDoctor();
            // The doctor name is set only when an initiator doctor exists.
            if (initiatorDoctor != null) {
                doctorName.setText(initiatorDoctor.getName());
            }

            // signName holds a JSON object string. A parse failure, or a null result that makes
            // getDname throw, is logged, and the name text is cleared.
            try {
                    SignName signName = JSON.parseObject(signTeam.getSignName(), SignName.class);
                    name.setText(signName.getDname());
                } catch (Exception e) {
                    name.setText("");
                    e.printStackTrace();
                }

            // Sex "1" picks the male icon; any other value, including null, picks the female icon.
            // With no id card the avatar is not set.
            PatientIdcard patientIdcard = signTeam.getPatientIdcard();
            if (patientIdcard != null) {
                if ("1".equals(patientIdcard.getSex())) {
                    avatar.setImageResource(R.mipmap.icon_man);
                } else {
                    avatar.setImageResource(R.mipmap.icon_women);
                }
            }

        }
    }
}
