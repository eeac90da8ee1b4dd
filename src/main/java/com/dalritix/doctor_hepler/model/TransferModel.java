/*
 * Describes one transfer record as public fields with no behaviour. Fee and total amounts are
 * Strings, and several broker and status fields are plain Object. id is a primitive int, so an
 * unset id reads 0.
 */
package com.dalritix.doctor_hepler.model;

public class TransferModel {
    public String updateTime;
    public String cardNo;
    public String taxFee;
    public String createTime;
    public String realName;
    public String ref;
    public Object brokerRealFee;
    public Object brokerFee;
    public Object brokerAmount;
    public String status;
    public Object statusDetail;
    public String serviceFee;
    public Object withdrawPlatfor;
    public Object endTime;
    public int id;
    public Object startTime;
    public Object finishedTime;
    /**
     * pageIndex and pageSize are Object fields on this record; nothing here uses them.
     */
    public Object pageIndex;
    public Object pageSize;
    public String phoneNo;
    public String userId;
    public String bankName;
    public String pay;
    public String userType;
    public String idCard;
    public String yzhOrderId;
    public Object statusDetailMessage;
    public String totalFee;
    public Object payRemark;
    public Object brokerDeductFee;
    public Object brokerBankBill;
    public Object statusMessage;
    public Object createdAt;
    public Object userFee;
    public Object timeType;
}
