package com.tormetra.base.pojo.voucher;

/**
 * A price of a voucher sales unit in a currency; the currency abbreviation "P" marks a price in
 * coins.
 */
public class VoucherPrice extends VoucherBase {

    private String currencyAbbreviation;
    private double unitPrice;

    public VoucherPrice() {
    }

    public String getCurrencyAbbreviation() {
        return currencyAbbreviation;
    }

    public void setCurrencyAbbreviation(String currencyAbbreviation) {
        this.currencyAbbreviation = currencyAbbreviation;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }
}
