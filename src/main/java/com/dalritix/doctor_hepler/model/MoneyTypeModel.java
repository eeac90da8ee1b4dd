/*
 * Money category item: amount text, a type, a message, a background colour value and a Callback
 * stored under jump.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.common.Callback;

/**
 * 描述 提现金额类型
 */
public class MoneyTypeModel {
    public String money;
    public int type;//0 可提现，1 待结算
    public String moneyMsg;
    public int bgColorResId;
    public Callback jump;
}
