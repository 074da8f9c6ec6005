package com.tormetra.android.core.wibase;

/**
 * Data-binding property ids of the @Bindable properties that the models notify, as the data-binding
 * processor would generate them: numbered alphabetically from 1 (0 is the processor's "all properties").
 */
public class BR {

    public static final int coinsum = 1;
    public static final int discountvalue = 2;
    public static final int given = 3;
    public static final int givenAmount = 4;
    public static final int itemidx = 5;
    public static final int notesum = 6;
    public static final int orderItems = 7;
    public static final int orderitemcount = 8;
    public static final int paymentitemcount = 9;
    public static final int price = 10;
    public static final int productorderpayments = 11;
    public static final int quantity = 12;
    public static final int roundingAmount = 13;
    public static final int roundingvalue = 14;
    public static final int specialprice = 15;
    public static final int total = 16;
    public static final int totalsum = 17;
    public static final int unitprice = 18;
    public static final int vatvalue = 19;
}
