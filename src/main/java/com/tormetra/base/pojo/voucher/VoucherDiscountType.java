package com.tormetra.base.pojo.voucher;

/**
 * The kind of discount a voucher grants.
 */
public enum VoucherDiscountType {
}
