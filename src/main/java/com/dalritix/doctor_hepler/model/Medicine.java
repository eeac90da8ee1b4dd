/*
 * Mutable bean for one prescribed item: identity, product and company names, packing spec and sell
 * unit, prices, quantity and how it is taken. Every field except company has a getter and setter
 * pair. All values are strings, so any arithmetic on price, unitPrice or amount needs parsing
 * first.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A medicine or device of a prescription or template. price and unitPrice are in fen; amount is the number of packs.
 */
public class Medicine extends BaseEntity {
    /**
     * id and productId are separate, so setting one leaves the other unchanged.
     */
    private String id;
    private String productId;
    private String productName;
    private String genericName;
    private String agentName;
    /**
     * company is public and read through getCompany, while companyName is private with a setter;
     * the two are separate values.
     */
    public String company;
    private String companyName;
    private String spec;
    private String sellUnit;
    /**
     * Both prices are in fen, so "1250" stands for 12.50 yuan; divide by 100 after parsing to show
     * yuan.
     */
    private String price;
    private String unitPrice;
    /**
     * amount counts packs as text. A missing value is null rather than "0", so parse it with a
     * null check.
     */
    private String amount;
    private String usages;
    /**
     * useAmout and useRate, like usages, are free text with no format check.
     */
    private String useAmout;
    private String useRate;
    /**
     * sort5 is stored and returned unchanged.
     */
    private String sort5;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGenericName() {
        return genericName;
    }

    public void setGenericName(String genericName) {
        this.genericName = genericName;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSellUnit() {
        return sellUnit;
    }

    public void setSellUnit(String sellUnit) {
        this.sellUnit = sellUnit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUsages() {
        return usages;
    }

    public void setUsages(String usages) {
        this.usages = usages;
    }

    public String getUseAmout() {
        return useAmout;
    }

    public void setUseAmout(String useAmout) {
        this.useAmout = useAmout;
    }

    public String getUseRate() {
        return useRate;
    }

    public void setUseRate(String useRate) {
        this.useRate = useRate;
    }

    public String getSort5() {
        return sort5;
    }

    public void setSort5(String sort5) {
        this.sort5 = sort5;
    }
}
