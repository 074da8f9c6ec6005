package com.tormetra.base.poji;

import java.util.List;

/**
 * An order with a list of items that can be set, added to and removed from, and searched for a
 * position holding the same product.
 */
public interface Order<T extends OrderItem> {

    List<T> getOrderItems();

    void setOrderItems(List<T> items);

    void addOrderItem(T item);

    void removeOrderItem(T item);

    /**
     * Returns the index of the first item with the packing unit and label, or -1.
     */
    int hasPositionWithSameProduct(long packingunitId, String itemLabel);
}
