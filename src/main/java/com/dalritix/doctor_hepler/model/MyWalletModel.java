/*
 * Wallet totals are doubles, so amounts carry binary rounding; for example 0.1 + 0.2 gives
 * 0.30000000000000004.
 */
package com.dalritix.doctor_hepler.model;

public class MyWalletModel {
    public double totalFee;//总收益
    public  double withdrawFee;//已提现金额
    public double noWithdrawFee;//可提现金额
    public String createTime;
    public double toBeSettled;//待结算金额
    public String updateTime;
    public String userId;
    public String id;
    public String userType;
}
