/*
 * Binds each AssocMenu to one item view of item_adapter_assoc_menu. It loads the value of getIcon
 * into the logo image through ImageLoader.into and sets the name as the text; no click handling is
 * set here.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.AssocMenu;

import java.util.List;

public class AssocMenuAdapter extends BaseQuickAdapter<AssocMenu,BaseViewHolder> {
    public AssocMenuAdapter(List<AssocMenu> data) {
        super(R.layout.item_adapter_assoc_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AssocMenu item) {
        ImageView logoView = baseViewHolder.getView(R.id.logo);
        ImageLoader.into(logoView,item.getIcon());
        baseViewHolder.setText(R.id.text,item.getName());
    }

}
