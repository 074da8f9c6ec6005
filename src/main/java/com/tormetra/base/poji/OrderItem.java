package com.tormetra.base.poji;

/**
 * One item of an Order: product name, packing unit, quantity and prices.
 */
public interface OrderItem {

    void setQuantity(Double quantity);

    void setSpecialprice(Double specialprice);

    Long getPackingunit_id();

    void setPackingunit_id(Long packingunit_id);

    void setUnitprice(Double unitprice);

    /**
     * True if this item is for the given packing unit.
     */
    boolean isAlreadyInBasket(long packingunitId);

    String getProductname();

    void setProductname(String productname);
}
