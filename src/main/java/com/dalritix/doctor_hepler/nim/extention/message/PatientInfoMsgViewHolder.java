/*
 * Renders a chat message that carries a PatientInfoAttachment as a card showing patient name,
 * admission time, hospital, doctor and diagnosis, with a button that opens the full record. The
 * views and the button listener are set up once in inflateContentView. bindContentView stores the
 * current attachment in a field, and the listener reads that field at click time, so it acts on
 * whichever message was bound last.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.IntentHelper;

public class PatientInfoMsgViewHolder extends MsgViewHolderBase {

    private TextView patientName;
    private TextView inHospitalTime;
    private TextView hospitalName;
    private TextView doctorUserName;
    private TextView diagnose;
    /**
     * This is written by bindContentView and read by the look button's listener.
     */
    private PatientInfoAttachment attachment;


    public PatientInfoMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        patientName = (TextView) view.findViewById(R.id.patientName);
        inHospitalTime =  (TextView) view.findViewById(R.id.inHospitalTime);
        hospitalName =  (TextView) view.findViewById(R.id.hospitalName);
        doctorUserName =  (TextView) view.findViewById(R.id.doctorUserName);
        diagnose =  (TextView) view.findViewById(R.id.diagnose);

        // The listener is attached once per inflated view and not on each bind; it reads the
        // attachment field when clicked.
        view.findViewById(R.id.lookAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full record by the attachment's id.
                IntentHelper.getElecById(context,attachment.getId());
            }
        });
    }

    @Override
    protected boolean onItemLongClick() {
        // Keeps the base long-press behaviour unchanged.
        return super.onItemLongClick();
    }

    @Override
    public void bindContentView() {

        // With no attachment, it returns before setting any text.
        if(message.getAttachment()==null){
            return;
        }

        attachment = (PatientInfoAttachment)message.getAttachment();

        patientName.setText(attachment.getPatientName());
        inHospitalTime.setText(attachment.getInHospitalTime());
        hospitalName.setText(attachment.getHospitalName());
        doctorUserName.setText(attachment.getDoctorUserName());
        // The card shows diagnose, not diagnosis.
        diagnose.setText(attachment.getDiagnose());
    }

    @Override
    public int getContentResId() {
        return R.layout.message_item_patient_info;
    }

    /**
     * Only the incoming background is replaced; outgoing cards keep the base class default.
     */
    @Override
    protected int leftBackground() {
        return R.drawable.message_item_patient_info_left_bg;
    }
}
