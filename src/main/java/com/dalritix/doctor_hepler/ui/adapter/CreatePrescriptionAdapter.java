/*
 * Lists Medicine items, one row each, showing amount, generic name, spec and a running number.
 * clear empties the data list in place.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.Medicine;

import java.util.List;

public class CreatePrescriptionAdapter extends BaseQuickAdapter<Medicine,BaseViewHolder> {

    public CreatePrescriptionAdapter(List<Medicine> data) {
        super(R.layout.item_adapter_create_prescription, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Medicine item) {
        // The number comes from the holder's position, 1-based and followed by a comma. For
        // example, the third row shows "3,", and the numbers shift when rows above are removed.
        holder.setText(R.id.textNum,item.getAmount())
                .setText(R.id.textName,item.getGenericName())
                .setText(R.id.textStandards,item.getSpec())
                .setText(R.id.countSym,(holder.getAdapterPosition()+1)+",");
    }
    /**
     * Empties the adapter's data list and redraws every row; with no data list it does nothing.
     */
    public void clear(){
        if(mData!=null){
            mData.clear();
            notifyDataSetChanged();
        }
    }
}
