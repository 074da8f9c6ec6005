package com.tormetra.base.pojo.voucher;

/**
 * Where a voucher comes from.
 */
public enum VoucherOrigin {
}
