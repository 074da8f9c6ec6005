/*
 * Preorder item record that also serves as an OrderItem, so basket code can ask it whether it
 * already covers a packing unit. Besides the preorder id and the delivered flag, its product name,
 * packing unit id, quantity and prices are boxed or reference types that may be null.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.base.poji.OrderItem;

/**
 * An item of a preorder: product name, packing unit, quantity and prices (all may be null), and
 * whether it was delivered.
 */
public class Preorderitem extends SyncBase implements OrderItem {

    private long preorder_id;
    private String productname;
    /**
     * Boxed Long so an item without a packing unit holds null; isAlreadyInBasket relies on that
     * null check.
     */
    private Long packingunit_id;
    private Double quantity;
    private Double unitprice;
    private Double specialprice;
    private boolean delivered;

    public Preorderitem() {
    }

    public long getPreorder_id() {
        return preorder_id;
    }

    public void setPreorder_id(long preorder_id) {
        this.preorder_id = preorder_id;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public Long getPackingunit_id() {
        return packingunit_id;
    }

    public void setPackingunit_id(Long packingunit_id) {
        this.packingunit_id = packingunit_id;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(Double unitprice) {
        this.unitprice = unitprice;
    }

    public Double getSpecialprice() {
        return specialprice;
    }

    public void setSpecialprice(Double specialprice) {
        this.specialprice = specialprice;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    /**
     * True if this item is for the given packing unit.
     */
    @Override
    public boolean isAlreadyInBasket(long packingunitId) {
        // Tests for null first, because unboxing a null Long would throw; comparing longValue()
        // with == compares the numbers, not boxed references. Example: packing unit id 7 with
        // argument 7 gives true, while null with any argument gives false.
        return packingunit_id != null && packingunit_id.longValue() == packingunitId;
    }
}
