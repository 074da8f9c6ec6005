package com.tormetra.base.pojo;

/**
 * The base unit of a product, given by its base packing unit.
 */
public class ProductBaseunit {

    private Packingunit basePackingunit;

    public ProductBaseunit() {
    }

    public Packingunit getBasePackingunit() {
        return basePackingunit;
    }

    public void setBasePackingunit(Packingunit basePackingunit) {
        this.basePackingunit = basePackingunit;
    }
}
