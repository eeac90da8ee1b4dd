/*
 * Wallet summary bean: a same-month flag, a pending settlement amount and a list of NewOrder
 * entries. All three are stored as given, with no calculation.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.List;

public class WalletOrder extends BaseEntity {
    /**
     * 是否是同月
     */
    private String sameMonth;
    /**
     * 待结算
     * 其中保留位数功能的数值，都会计算的比平常要长一部分，保证前端，强制减去保留位数，不会使用到多部分该金额
     */
    private String settlement;
    /**
     * 上月的数值
     */
    private List<NewOrder> newOrder;

    public String getSameMonth() {
        return sameMonth;
    }

    public void setSameMonth(String sameMonth) {
        this.sameMonth = sameMonth;
    }

    /**
     * Returns the amount as an unparsed string, so any rounding or trimming of the extra digits
     * falls to the caller.
     */
    public String getSettlement() {
        return settlement;
    }

    public void setSettlement(String settlement) {
        this.settlement = settlement;
    }

    public List<NewOrder> getNewOrder() {
        return newOrder;
    }

    public void setNewOrder(List<NewOrder> newOrder) {
        this.newOrder = newOrder;
    }
}
