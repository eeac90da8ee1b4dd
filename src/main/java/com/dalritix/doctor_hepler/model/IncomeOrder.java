package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * One page of wallet income; count is the total in fen.
 */
public class IncomeOrder extends BaseEntity {
    private String count;
    private List<NewOrder> orderList;

    public String getCount() {
        return count;
    }

    public List<NewOrder> getOrderList() {
        return orderList;
    }
}
