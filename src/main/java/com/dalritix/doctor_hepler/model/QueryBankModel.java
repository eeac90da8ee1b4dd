/*
 * Bank lookup result whose snake_case field names match keys spelled the same way.
 */
package com.dalritix.doctor_hepler.model;

public class QueryBankModel {

    public String bank_code;
    public String bank_name;
    public String is_support;
    public String card_type;//支持卡类型 储蓄卡（S） 信用卡（C）
}
