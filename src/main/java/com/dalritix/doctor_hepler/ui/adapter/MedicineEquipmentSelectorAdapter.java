/*
 * Binds each Medicine into a selector row showing its generic name, unit price, agent, spec and
 * company.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.Medicine;

import java.util.List;

public class MedicineEquipmentSelectorAdapter extends BaseQuickAdapter<Medicine,BaseViewHolder> {
    public MedicineEquipmentSelectorAdapter(List<Medicine> data) {
        super(R.layout.item_adapter_selector_medicine_equipment,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Medicine item) {
        TextView tvGenericName = helper.getView(R.id.tvGenericName);
        tvGenericName.setText(item.getGenericName());

        TextView tvUnitPrice = helper.getView(R.id.unitPrice);
        // The price arrives as a string in hundredths, so "1250" becomes 12.5 and is shown as
        // "12.50"; a non-numeric price makes parseFloat throw NumberFormatException, and "%.2f"
        // uses the default locale's decimal separator.
        float to = Float.parseFloat(item.getPrice()) / 100;
        String price = String.format("%.2f", to);
        tvUnitPrice.setText(price);

        TextView agentName = helper.getView(R.id.agentName);
        agentName.setText(item.getAgentName());

        TextView spec = helper.getView(R.id.spec);
        spec.setText(item.getSpec());

        TextView companyName = helper.getView(R.id.companyName);
        companyName.setText(item.getCompanyName());
    }
}
