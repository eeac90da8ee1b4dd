/*
 * Holds two display strings of the order, the user's name and orderTypeVal, both read-only after
 * parsing.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * The order behind a wallet entry.
 */
public class SysOrder extends BaseEntity {
    private String userName;
    private String orderTypeVal;

    public String getUserName() {
        return userName;
    }

    public String getOrderTypeVal() {
        return orderTypeVal;
    }
}
