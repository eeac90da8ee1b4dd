/*
 * Holds a card's number, bank, account type, icon, colour and background, and the holder's name
 * and ID number, all as texts with getters and no setters.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A bound bank card of the wallet; bankAccount is the full number, formatted for display by IdCardVerification.formatBankNum.
 */
public class BankCard extends BaseEntity {
    private String bankAccount;
    private String openingBank;
    private String accountType;
    private String bankIcon;
    /**
     * A text, not a colour int; parsing it is left to the caller.
     */
    private String bankColor;
    private String bankBackground;
    private String name;
    private String idNumber;

    public String getBankAccount() {
        return bankAccount;
    }

    public String getOpeningBank() {
        return openingBank;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public String getBankColor() {
        return bankColor;
    }

    public String getBankBackground() {
        return bankBackground;
    }

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }
}
