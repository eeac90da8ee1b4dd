/*
 * Public-field holder pairing a wallet type code with its name.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class WalletTypeModel extends BaseEntity {
    public String code;

    public String name;
}
