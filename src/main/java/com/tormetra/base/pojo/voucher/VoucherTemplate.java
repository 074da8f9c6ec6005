/*
 * Holds the template data that describes vouchers of one kind: type, discount type, sales unit,
 * purpose sales units and redemption properties. Its accessors use other names than its fields
 * (getCouponType reads voucherType, getSalesUnit reads voucherSalesUnit, getRedeeming reads
 * voucherRedeeming). Its two derived getters compute their results the same way as those in
 * Voucher.
 */
package com.tormetra.base.pojo.voucher;

import java.util.List;

public class VoucherTemplate extends VoucherBase {

    private String id;
    private String label;
    private VoucherType voucherType;
    private VoucherDiscountType voucherDiscountType;
    private VoucherSalesUnit voucherSalesUnit; //der Vertriebsartikel, von dem genutzte Funktionen abhängen (Kupon, Mengen, Auslieferung usw.)
    private List<VoucherSalesUnit> purposeVoucherSalesUnits; // = Zweckgtin: Liste der Gegenstände, wofür der Einsatz benötigt wird (Hier Produkte oder nur Typ).
    private VoucherRedeeming voucherRedeeming; //Eigenschaften der Einlösung

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public VoucherType getCouponType() {
        return voucherType;
    }

    public void setCouponType(VoucherType voucherType) {
        this.voucherType = voucherType;
    }

    public VoucherDiscountType getDiscountType() {
        return voucherDiscountType;
    }

    public void setDiscountType(VoucherDiscountType voucherDiscountType) {
        this.voucherDiscountType = voucherDiscountType;
    }

    public VoucherSalesUnit getSalesUnit() {
        return voucherSalesUnit;
    }

    public void setSalesUnit(VoucherSalesUnit voucherSalesUnit) {
        this.voucherSalesUnit = voucherSalesUnit;
    }

    public List<VoucherSalesUnit> getPurposeSalesUnits() {
        return purposeVoucherSalesUnits;
    }

    public void setPurposeSalesUnits(List<VoucherSalesUnit> purposeVoucherSalesUnits) {
        this.purposeVoucherSalesUnits = purposeVoucherSalesUnits;
    }

    public VoucherRedeeming getRedeeming() {
        return voucherRedeeming;
    }

    public void setRedeeming(VoucherRedeeming voucherRedeeming) {
        this.voucherRedeeming = voucherRedeeming;
    }


    /**
     * Returns the unit price of the first price in the sales unit whose currency abbreviation is
     * "P", ignoring case, truncated to int (7.5 gives 7), or -1 if none matches. A missing sales
     * unit or price list throws NullPointerException.
     */
    public int getNeededCoins() {
        for (VoucherPrice p : voucherSalesUnit.getPrices()) {
            String ca = p.getCurrencyAbbreviation();
            if (ca != null && ca.equalsIgnoreCase("P")) {
                return (int)p.getUnitPrice();
            }
        }

        return -1;
    }

    /**
     * Comma-joins the purpose sales unit labels in list order, e.g. "A, B". An empty list yields
     * "" and a null list throws NullPointerException.
     */
    public String getPurposeLabels() {
        StringBuilder sb = new StringBuilder();

        boolean first = true;

        for (VoucherSalesUnit su : purposeVoucherSalesUnits) {
            if (!first) {
                sb.append(", ");
            }
            sb.append(su.getLabel());
            first = false;
        }

        return sb.toString();
    }
}
