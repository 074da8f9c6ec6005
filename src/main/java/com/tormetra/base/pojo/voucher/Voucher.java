/*
 * Holds the data of one voucher, coupon code or service card together with its sales unit, purpose
 * sales units, redemption properties and origin, and derives two values from them. getCoinsValue
 * searches the prices of the assigned VoucherSalesUnit for the one with currency abbreviation "P"
 * and returns its unit price. getPurposeLabels joins the labels of the purpose sales units into
 * one display string. Both derived getters read fields that only the setters fill, so
 * voucherSalesUnit with its price list and purposeVoucherSalesUnits must be set before either is
 * called.
 */
package com.tormetra.base.pojo.voucher;

import java.util.List;

/**
 * Eine erhaltene Leistungskarte, Gutscheincode oder Gutschein. In der Leistungskarte kann es mehrere
 * Wertguthaben (Menge) geben. Im Gutschein (als codiertes Bild) in der Regel nur ein Guthaben ohne
 * Mengenlimit.
 */
public class Voucher extends VoucherBase {

    private String id;
    private String label;
    private String voucherCode; //das, was in der DB steht

    private VoucherType voucherType;
    private VoucherDiscountType voucherDiscountType;

    /**
     * Kundenkarte
     */
    private String customerCardId; //Anzeige Kundenkartennummer
    private VoucherSalesUnit voucherSalesUnit; //der Vertriebsartikel, von dem genutzte Funktionen ermittelt werden (Kupon mit Mengen, Auslieferung usw.)
    private List<VoucherSalesUnit> purposeVoucherSalesUnits; // = Zweckgtin: Liste der Gegenstände, wofür der Einsatz benötigt wird (Hier Produkte oder nur Typ).

    private VoucherRedeeming voucherRedeeming; //Eigenschaften der Einlösung
    private String voucherProductGtin; //Welches Produkt?

    private VoucherOrigin voucherOrigin; //Ursprung des Gutscheins

    private Integer serviceVoucherNumber;

    private String salesProductGtin; //mit dem Produkt verknüpft, das gekauft wurde

    /**
     * Plain double with no currency of its own; unlike the Integer field it defaults to 0.0 rather
     * than null when never set.
     */
    private double value;



    public Voucher() {
    }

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

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public VoucherType getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(VoucherType voucherType) {
        this.voucherType = voucherType;
    }

    public VoucherDiscountType getVoucherDiscountType() {
        return voucherDiscountType;
    }

    public void setVoucherDiscountType(VoucherDiscountType voucherDiscountType) {
        this.voucherDiscountType = voucherDiscountType;
    }

    public String getCustomerCardId() {
        return customerCardId;
    }

    public void setCustomerCardId(String customerCardId) {
        this.customerCardId = customerCardId;
    }

    public VoucherSalesUnit getVoucherSalesUnit() {
        return voucherSalesUnit;
    }

    public void setVoucherSalesUnit(VoucherSalesUnit voucherSalesUnit) {
        this.voucherSalesUnit = voucherSalesUnit;
    }

    public List<VoucherSalesUnit> getPurposeVoucherSalesUnits() {
        return purposeVoucherSalesUnits;
    }

    public void setPurposeVoucherSalesUnits(List<VoucherSalesUnit> purposeVoucherSalesUnits) {
        this.purposeVoucherSalesUnits = purposeVoucherSalesUnits;
    }

    public VoucherRedeeming getVoucherRedeeming() {
        return voucherRedeeming;
    }

    public void setVoucherRedeeming(VoucherRedeeming voucherRedeeming) {
        this.voucherRedeeming = voucherRedeeming;
    }



    public String getVoucherProductGtin() {
        return voucherProductGtin;
    }

    public void setVoucherProductGtin(String voucherProductGtin) {
        this.voucherProductGtin = voucherProductGtin;
    }

    public VoucherOrigin getVoucherOrigin() {
        return voucherOrigin;
    }

    public void setVoucherOrigin(VoucherOrigin voucherOrigin) {
        this.voucherOrigin = voucherOrigin;
    }

    public Integer getServiceVoucherNumber() {
        return serviceVoucherNumber;
    }

    public void setServiceVoucherNumber(Integer serviceVoucherNumber) {
        this.serviceVoucherNumber = serviceVoucherNumber;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getSalesProductGtin() {
        return salesProductGtin;
    }

    public void setSalesProductGtin(String salesProductGtin) {
        this.salesProductGtin = salesProductGtin;
    }


    /**
     * Returns the unit price of the first price in voucherSalesUnit whose currency abbreviation
     * equals "P", ignoring case, cast to int so the fraction is cut off toward zero, e.g. 12.9
     * gives 12. Prices with a null abbreviation are skipped, and if none matches the result is -1,
     * so callers must treat a negative result as no such price. Throws NullPointerException if
     * voucherSalesUnit or its price list is null.
     */
    public int getCoinsValue() {

        for (VoucherPrice p : voucherSalesUnit.getPrices()) {
            String ca = p.getCurrencyAbbreviation();
            if (ca != null && ca.equalsIgnoreCase("P")) {
                return (int)p.getUnitPrice();
            }
        }

        return -1;

    }

    /**
     * Joins the labels of purposeVoucherSalesUnits in list order with ", " between them, e.g.
     * labels A and B give "A, B". An empty list gives an empty string, a null label appears as
     * "null", and a null list throws NullPointerException.
     */
    public String getPurposeLabels() {
        StringBuilder sb = new StringBuilder();

        boolean first = true;

        for (VoucherSalesUnit su : purposeVoucherSalesUnits) {
            // The separator goes before every label except the first, so no trailing comma has to
            // be removed afterwards.
            if (!first) {
                sb.append(", ");
            }
            sb.append(su.getLabel());
            first = false;
        }

        return sb.toString();
    }
}
