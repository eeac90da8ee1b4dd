/*
 * View holder for service-package messages. It keeps all of the inherited binding and only
 * replaces the type label with 【服务包】 afterwards.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class PatientServiceViewHolder extends PatientBaseMsgViewHolder {

    public PatientServiceViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }
    @Override
    public void bindContentView() {
        super.bindContentView();
        // Runs after super.bindContentView(), so this label wins over any text the base set.
        patientMsgType.setText("【服务包】");
    }

}
