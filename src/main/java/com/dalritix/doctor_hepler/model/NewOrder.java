/*
 * Holds one wallet entry as strings (sub-order number, fee, pay time, icon) plus a linked
 * SysOrder. It has getters only and no setters, so each value stays null until something outside
 * these methods fills it.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A wallet entry; totalFee is in fen.
 */
public class NewOrder extends BaseEntity {
    private String subOrderNo;
    private String totalFee;
    private String payTime;
    private String icon;
    private SysOrder sysOrder;

    public String getSubOrderNo() {
        return subOrderNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getIcon() {
        return icon;
    }

    public SysOrder getSysOrder() {
        return sysOrder;
    }
}
