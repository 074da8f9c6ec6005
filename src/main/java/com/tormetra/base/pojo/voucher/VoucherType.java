package com.tormetra.base.pojo.voucher;

/**
 * The type of a voucher.
 */
public enum VoucherType {
}
