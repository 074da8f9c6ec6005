/*
 * Describes a sales unit with identifiers, texts, a VAT type and a list of prices. Setting the VAT
 * type also derives the country ISO code and the UstId from the enum constant name; these two
 * fields have only getters, so setVatType is the only place that changes them.
 */
package com.tormetra.base.pojo.voucher;

import java.util.List;

/**
 * Ein Vertriebsartikel. Sales heißt verkauft (was auch umsonst sein kann) also nicht typerichtig. VoucherPrice tragen
 * den Type (MEPY, €). Hat ID, Preis wird gesplittet in vatTyp und Netto.
 */
public class VoucherSalesUnit extends VoucherBase {

    private String id;
    private String gtin;
    private String label;
    private String description;
    private String externalId;
    private VoucherVatType voucherVatType;
    private String vatTypeUstId;
    private String vatTypeCountryISOCode;
    private List<VoucherPrice> prices; //All Costs/Prices per Type and Endcustomerprice

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGtin() {
        return gtin;
    }

    public void setGtin(String gtin) {
        this.gtin = gtin;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public VoucherVatType getVatType() {
        return voucherVatType;
    }

    public void setVatType(VoucherVatType voucherVatType) {
        this.voucherVatType = voucherVatType;

        // Enum-Name hat die Form <Ländercode>_<Ust-Kennung>
        if (voucherVatType != null) {
            // A constant named AB_CD would give country AB and UstId CD, and parts after the
            // second are ignored. With fewer than two parts, or with a null type, both derived
            // fields keep their previous values.
            String[] splits = voucherVatType.name().split("_");
            if (splits.length >= 2) {
                vatTypeCountryISOCode = splits[0];
                vatTypeUstId = splits[1];
            }
        }
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * Returns null for a null externalId; any other value must be a decimal long, otherwise
     * Long.parseLong throws NumberFormatException.
     */
    public Long getExternalIdAsLong() {
        return (externalId != null) ? Long.parseLong(externalId) : null;
    }

    public List<VoucherPrice> getPrices() {
        return prices;
    }

    public void setPrices(List<VoucherPrice> prices) {
        this.prices = prices;
    }

    public String getVatTypeCountryISOCode() {
        return vatTypeCountryISOCode;
    }

    public String getVatTypeUstId() {
        return vatTypeUstId;
    }
}
