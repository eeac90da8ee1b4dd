/*
 * Withdrawal terms: service and tax ratios as doubles, a fee-free amount as an int, and the user's
 * bank card.
 */
package com.dalritix.doctor_hepler.model;

public class WithdrawInfoModel {
    /**
     * 提现服务费率
     */
    public double serviceRatio;
    /**
     * 税率
     */
    public double taxRatio;
    /**
     * 不用手续费额度
     */
    public int noWithdrawFee;

    /**
     * 用户银行卡
     */
    public BankCard userBankAccount;
}
