/*
 * Draws a prescription card in chat: the prescription number plus up to two medicine rows inflated
 * into a container. For type "2" prescriptions each row also shows a usage line. Tapping the rows
 * or the view action opens PrescriptionPreActivity with the prescription number. It also supplies
 * its own left and right bubble backgrounds.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.Medicine;
import com.dalritix.doctor_hepler.model.Prescription;
import com.dalritix.doctor_hepler.ui.activity.PrescriptionPreActivity;

public class PrescriptionMsgViewHolder extends MsgViewHolderBase {
    private View action;
    private PrescriptionAttachment attachment;
    private TextView prescriptionNo;
    private LinearLayout container;

    public PrescriptionMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        // Views are looked up once per inflated layout and reused across binds.
        prescriptionNo = view.findViewById(R.id.prescriptionNo);
        container = view.findViewById(R.id.container);
        action = view.findViewById(R.id.lookAction);
    }

    @Override
    public void bindContentView() {
        // Returning early keeps the rows and listeners from the previous bind on a reused view.
        if (message.getAttachment() == null) {
            return;
        }
        attachment = (PrescriptionAttachment) message.getAttachment();
        if (attachment.getPrescription() == null) {
            return;
        }
        Prescription prescription = attachment.getPrescription();
        prescriptionNo.setText(prescription.getPrescriptionNo());
        // Clears rows from an earlier bind first; without this, each rebind of a recycled holder
        // would append more rows.
        container.removeAllViews();
        //互联网处方session
        boolean isHlw = "2".equals(prescription.getType());
        // A null medicine list adds no rows, but the click listeners below are still set.
        if (prescription.getPrescriptionInfoList() != null) {
            //只展示处方中的前两个药品信息
            int number = prescription.getPrescriptionInfoList().size() > 2
                    ? 2
                    : prescription.getPrescriptionInfoList().size();
            // number is min(size, 2), so a list of 5 draws rows 1 and 2, a list of 1 draws one
            // row, and an empty list draws none.
            for (int i = 0; i < number; i++) {
                Medicine med = prescription.getPrescriptionInfoList().get(i);
                // Inflated with a null parent, so each row is attached later by addView.
                View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.message_item_prescription_medicine, null);
                TextView indexView = contentView.findViewById(R.id.textIndex);
                // The index is 1-based: i = 0 shows "1".
                indexView.setText(String.valueOf(i + 1));
                TextView nameView = contentView.findViewById(R.id.textName);
                nameView.setText(med.getGenericName());
                TextView specView = contentView.findViewById(R.id.textSpec);
                specView.setText(med.getSpec());
                TextView usageView = contentView.findViewById(R.id.textUsage);
                StringBuilder builder = new StringBuilder();
                if (isHlw) {
                    usageView.setVisibility(View.VISIBLE);
                    // The three values are joined with six spaces. For example, usages "口服",
                    // amount "1片" and rate "每日三次" give "用法：口服      1片      每日三次".
                    usageView.setText(builder.append("用法：" + med.getUsages())
                            .append("      " + med.getUseAmout())
                            .append("      " + med.getUseRate())
                            .toString());
                } else {
                    // GONE rather than INVISIBLE, so a row takes no space for the missing line.
                    usageView.setVisibility(View.GONE);
                }

                TextView amountView = contentView.findViewById(R.id.textAmount);

                // Shows a count prefixed by "x", such as "x2" for an amount of 2.
                amountView.setText("x" + med.getAmount());
                container.addView(contentView);
            }
        }
        // Both listeners are replaced on each bind and capture this bind's prescription, so a
        // recycled view opens the right one.
        container.setOnClickListener(v -> goToPrescription(prescription));
        action.setOnClickListener(v -> goToPrescription(prescription));
    }

    private void goToPrescription(Prescription prescription) {
        // Only the prescription number is passed to the activity, not the whole model.
        PrescriptionPreActivity.start(context, prescription.getPrescriptionNo());
    }

    @Override
    public int getContentResId() {
        return R.layout.message_item_prescription_latest;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.message_item_prescription_left_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.message_item_prescription_right_bg;
    }
}
